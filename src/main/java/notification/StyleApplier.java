package notification;

import android.app.Notification;

import compat.MediaStyleFactory;
import compat.CompatStyle;
import compat.NotificationBuilderCompat;

// StyleApplier: sets Android notification styles
public final class StyleApplier extends CompatStyle {

    // Style kind marker
    public final int kind;

    // Constructor
    public StyleApplier(int kind) {

        // Call superclass to initialize base state
        super();

        // Store kind marker
        this.kind = kind;
    }

    // Returns the compat style class name
    @Override
    public String getClassName() {

        // Switch to choose returned name
        switch (kind) {

            // Compat decorated custom view name
            case 1:

                // Return compat decorated custom view class name
                return "androidx.core.app.NotificationCompat$DecoratedCustomViewStyle";

            // Default case
            default:

                // Return superclass notification style name
                return super.getClassName();
        }
    }

    // Applies the selected style to a notification builder
    @Override
    public final void apply(NotificationBuilderCompat builder) {

        // Switch to choose the platform style
        switch (kind) {

            // Plain System Media Style
            case 0:

                // Set new System MediaStyle on notification builder
                builder.platformBuilder.setStyle(new android.app.Notification.MediaStyle());

                // Exit early
                return;

            // Any other kind
            default:

                // Set the style built by the factory on notification builder
                builder.platformBuilder.setStyle(MediaStyleFactory.create());

                // Exit early
                return;
        }
    }
}
