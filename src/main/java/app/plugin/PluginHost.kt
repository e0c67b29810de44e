/*
 * PluginHost is one class that plays several unrelated roles, chosen by `type`, and keeps each
 * role's values in four untyped slots. One role streams connectivity changes to a Flutter event
 * sink. Others handle secure-storage writes and migration callbacks, or run data-store migrations
 * once under a mutex. It also builds a SpannableString from text attributes, checks permissions
 * and caches the answer, and acts as a factory for type-7 instances. Every method casts the slots
 * to the types its own constructor stored, so a caller must only call methods that match the
 * instance's type.
 */
package app.plugin

import actor.MessageConsumer
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import cipher.StorageCipher
import app.audio.NetworkMonitor
import app.audio.NetworkStateTask
import app.collections.CollectionUtilsKt
import core.Dependency
import core.Request
import datastore.ActorCompletion
import datastore.MigrationTask
import datastore.State
import datastore.Store
import di.Factory
import engine.EngineComponent
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.view.LocaleStringAttribute
import io.flutter.view.StringAttribute
import java.io.File
import java.util.ArrayDeque
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Executor
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import messaging.Reply
import provider.Provider
import scheduling.Service
import securestorage.Callback
import securestorage.SecureStorage
import securestorage.StringUtils
import securestorage.WriteCallback
import support.Marker

class PluginHost : StreamHandler, Callback, Factory {

    // Selects the behaviour; each constructor stores its own kind of values in the slots below.
    @JvmField
    val type: Int

    /**
     * The meaning of each slot depends on `type`. For example, with type 2 `first` holds the
     * ConnectivityManager and `second` the main-thread Handler; with type 5 `first` holds the
     * preference key and `second` the plain value.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * The channel is unlimited, so sending to it never suspends. The completion listener is
     * registered with onCancelling = true, so ActorCompletion runs as soon as the scope's job
     * starts cancelling. If the scope has no Job, no listener is registered.
     */
    @OptIn(InternalCoroutinesApi::class)
    constructor(scope: CoroutineScope, owner: androidx.fragment.app.p_2, consumer: MessageConsumer) {
        type = 10
        first = scope
        second = consumer
        third = Channel<Any?>(Channel.UNLIMITED)
        fourth = Marker(23)
        val job = scope.coroutineContext[Job]
        if (job != null) {
            val listener = ActorCompletion(owner, this)
            job.invokeOnCompletion(onCancelling = true, handler = listener)
        }
    }

    /**
     * Stores all four slots as given; get() uses this constructor to build type-7 instances.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, type: Int) {
        this.type = type
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * If the connectivity service is not a ConnectivityManager, `first` stays null and onListen
     * returns early. The Handler is bound to the main looper, so network-state updates are posted
     * to the main thread.
     */
    constructor(context: Context) {
        type = 2
        val systemService = context.getSystemService("connectivity")
        first = if (systemService is ConnectivityManager) systemService else null
        second = Handler(Looper.getMainLooper())
    }

    /**
     * Leaves every slot null, so hasNetworkStatePermission and hasWakeLockPermission read the null
     * as "not yet checked".
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * Type 1 fills a set and two engine components. Any other type, including the 0 used by
     * getInstance, leaves the first three slots null and puts an empty deque in `fourth`.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            1 -> {
                val component = EngineComponent(13)
                val otherComponent = EngineComponent(12)
                first = HashSet<Any>()
                second = component
                third = otherComponent
            }
            else -> {
                first = null
                second = null
                third = null
                fourth = ArrayDeque<Any>()
            }
        }
    }

    /**
     * Type 5 write request: onSuccess receives the cipher, then encrypts and stores `value` under
     * `key`. Failures are reported to `callback`.
     */
    constructor(storage: SecureStorage, key: String, value: String, callback: WriteCallback) {
        type = 5
        fourth = storage
        first = key
        second = value
        third = callback
    }

    /**
     * Type 9: the mutex and the job let awaitAndComplete run the migrations held in `third` at
     * most once.
     */
    constructor(store: Store, list: List<*>) {
        type = 9
        fourth = store
        first = Mutex()
        val job: Job = Job()
        second = job
        third = CollectionUtilsKt.toList(list as Iterable<*>)
    }

    constructor(name: String, args: Array<String>, url: String, reply: Reply) {
        type = 11
        first = name
        second = args
        fourth = url
        third = reply
    }

    /**
     * Type 4 migration callback: `first` holds the algorithm name that onError quotes in its
     * failure message.
     */
    constructor(storage: SecureStorage, callback: Callback, request: Request, algorithm: String) {
        type = 4
        fourth = storage
        second = callback
        third = request
        first = algorithm
    }

    /**
     * Type 4 logs the success and forwards null to the wrapped callback. Every other type treats
     * `result` as the StorageCipher for a pending write.
     */
    override fun onSuccess(result: Any?) {
        when (type) {
            4 -> {
                Log.i("FlutterSecureStorage", "Data migration completed successfully!")
                (second as Callback).onSuccess(null)
            }
            else -> {
                val cipher = result as StorageCipher
                val value = second as String
                val key = first as String
                val storage = fourth as SecureStorage
                val callback = third as WriteCallback
                try {
                    val editor = storage.preferences.edit()
                    // The value is encoded with SecureStorage.CHARSET, encrypted, then
                    // Base64-encoded before it is stored. apply() writes to disk asynchronously,
                    // so success is reported before the write is persisted.
                    editor.putString(key, Base64.encodeToString(cipher.encrypt(value.toByteArray(SecureStorage.CHARSET)), Base64.DEFAULT))
                    editor.apply()
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    // recoverFromError decides whether a single retry is made. If the retry fails,
                    // its own error is reported; if no recovery happens, the original error is
                    // reported.
                    if (SecureStorage.recoverFromError(storage, "write", key, e)) {
                        try {
                            val editor = storage.preferences.edit()
                            editor.putString(key, Base64.encodeToString(cipher.encrypt(value.toByteArray(SecureStorage.CHARSET)), Base64.DEFAULT))
                            editor.apply()
                            callback.onSuccess(null)
                        } catch (retryError: Exception) {
                            callback.onError(retryError)
                        }
                    } else {
                        callback.onError(e)
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no text. Attributes with ordinal 0 get a verbatim TtsSpan and
     * those with ordinal 1 get a LocaleSpan; any other kind is skipped. For example, text "abc"
     * with a locale attribute "fr" from 0 to 2 gets a French LocaleSpan over "ab".
     */
    fun toSpannableString(): SpannableString? {
        val text = first as String? ?: return null
        val string = SpannableString(text)
        val attributes = second as List<*>?
        if (attributes != null) {
            for (item in attributes) {
                val attribute = item as StringAttribute
                val attributeType = attribute.type.ordinal
                if (attributeType != 0) {
                    if (attributeType != 1) {
                        continue
                    }
                    val locale = Locale.forLanguageTag((attribute as LocaleStringAttribute).locale)
                    string.setSpan(LocaleSpan(locale), attribute.start, attribute.end, 0)
                    continue
                }
                string.setSpan(TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(), attribute.start, attribute.end, 0)
            }
        }
        // The URL and the language tag each span the whole text, and only when they are non-empty.
        val url = fourth as String?
        if (url != null && !url.isEmpty()) {
            string.setSpan(URLSpan(url), 0, text.length, 0)
        }
        val languageTag = third as String?
        if (languageTag != null && !languageTag.isEmpty()) {
            val locale = Locale.forLanguageTag(languageTag)
            string.setSpan(LocaleSpan(locale), 0, text.length, 0)
        }
        return string
    }

    // Reads the current state, applying migrations under the coordinator's lock when any are present.
    suspend fun runMigrations() {
        // An empty or null migration list skips the coordinator lock and reads the state directly.
        // Either way, the state that was read updates the cache.
        val store = fourth as Store
        val migrations = third as List<*>?
        val state: State = if (migrations != null && !migrations.isEmpty()) {
            store.coordinator().lock(MigrationTask(store, this, null)) as State
        } else {
            Store.readState(store, false) as State
        }
        (fourth as Store).cache.tryUpdate(state)
    }

    fun getFlutterLibraryFile(context: Context): File {
        // On Android this name is "libflutter.so", inside the app-private "lib" directory.
        val name = System.mapLibraryName("flutter")
        return File(context.getDir("lib", Context.MODE_PRIVATE), name)
    }

    fun hasNetworkStatePermission(context: Context): Boolean {
        // A null value means the permission has not been checked yet. The result is cached.
        if (third == null) {
            third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        // The debug message is only written when the permission is denied and debug logging is
        // enabled for the tag. The cached answer is returned either way.
        if (!(third as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return third as Boolean
    }

    fun hasWakeLockPermission(context: Context): Boolean {
        // Same caching scheme as the network-state check, using `second` as the cache for the
        // wake-lock answer.
        if (second == null) {
            second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        if (!(second as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return second as Boolean
    }

    /**
     * Resolves each provider every time it is called and wraps the results in a new type-7 host,
     * so no instance is shared between calls.
     */
    override fun get(): Any {
        val executor = (first as Provider).get() as Executor
        val service = (second as Provider).get() as Service
        val dependency = (third as Dependency).get() as Dependency
        val otherService = (fourth as Provider).get() as Service
        return PluginHost(executor, service, dependency, otherService, 7)
    }

    fun log(format: String, vararg args: Any?) {
        // Locale.US keeps number formatting independent of the device locale. The message is only
        // passed on when `fourth` is non-null.
        val message = String.format(Locale.US, format, *args)
        if (fourth != null) {
            FlutterJNI.a(message)
        }
    }

    // Runs the migrations once: only while the job is still incomplete, then completes it.
    suspend fun awaitAndComplete() {
        val job = second as CompletableJob
        // Fast path without the lock. The check is repeated under the mutex so concurrent callers
        // cannot run the migrations twice.
        if (job.isCompleted) {
            return
        }
        val mutex = first as Mutex
        mutex.lock()
        try {
            if (!(second as CompletableJob).isCompleted) {
                runMigrations()
                (second as CompletableJob).complete()
            }
        } finally {
            // The unlock runs even if runMigrations throws. In that case the job stays incomplete,
            // so a later call tries again.
            mutex.unlock(null)
        }
    }

    override fun onError(e: Exception) {
        when (type) {
            4 -> {
                val callback = second as Callback
                Log.e("FlutterSecureStorage", "Data migration failed: " + e.message, e)
                val storage = fourth as SecureStorage
                // With resetOnError set, deleteAll receives the same callback, so the caller's
                // result then comes from the deletion rather than from the migration.
                if (storage.options.resetOnError) {
                    Log.w("FlutterSecureStorage", "resetOnError is enabled. Deleting all data as fallback...")
                    storage.deleteAll(third as Request, callback)
                } else {
                    Log.e(
                        "FlutterSecureStorage",
                        "Set resetOnError=true to automatically delete data after migration failure."
                    )
                    val message = StringUtils.concat(
                        "Migration failed after algorithm change (", first as String,
                        "). Enable resetOnError=true or call deleteAll()."
                    )
                    // The original exception is kept as the cause and the message names the
                    // algorithm, e.g. "Migration failed after algorithm change (X). Enable
                    // resetOnError=true or call deleteAll()."
                    callback.onError(Exception(message, e))
                }
            }
            else -> (third as WriteCallback).onError(e)
        }
    }

    override fun onCancel() {
        // Both slots are cleared before unregistering. Unregistering only happens when onListen
        // managed to register a callback.
        val callback = fourth as NetworkMonitor?
        fourth = null
        third = null
        if (callback != null) {
            try {
                val manager = first as ConnectivityManager?
                manager?.unregisterNetworkCallback(callback)
            } catch (e: RuntimeException) {
            }
        }
    }

    override fun onListen(sink: EventSink?) {
        // The sink is stored before the manager check, so it is kept even when there is no
        // ConnectivityManager.
        third = sink
        val manager = first as ConnectivityManager? ?: return
        val callback = NetworkMonitor(this)
        try {
            manager.registerDefaultNetworkCallback(callback)
            fourth = callback
        } catch (e: RuntimeException) {
            // Leaving `fourth` null after a failed registration means onCancel will not try to
            // unregister.
            fourth = null
        }
        // The initial state is computed from whether there is an active network, and is posted to
        // the main thread before any callback-driven update.
        val connected = manager.activeNetwork != null
        (second as Handler).post(NetworkStateTask(this, connected))
    }

    companion object {
        @JvmField
        var instance: PluginHost? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PluginHost {
            if (instance == null) {
                instance = PluginHost(0)
            }
            return instance!!
        }
    }
}
