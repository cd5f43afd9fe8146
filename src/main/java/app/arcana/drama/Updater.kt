package app.arcana.drama

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Otomatik güncelleme. İstemci son sürümü sorar, daha yeniyse apk'yı önbelleğe
 * indirip SHA-256 özetiyle doğrular ve hazır olarak sunar.
 *
 * Kendi kurucusu olanlarda uygulama üstte değilken kurulum
 * PackageInstaller.Session ile kendiliğinden başlar.
 */
object Updater {
    private const val TAG = "DiziUpdater"
    private const val CHECK_EVERY_MS = 30 * 60 * 1000L

    private lateinit var ctx: Context
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val main = Handler(Looper.getMainLooper())
    // Compose durumu: ekran hazır güncellemeyi doğrudan izler.
    private val readyState = mutableStateOf<LatestApp?>(null)
    private fun setReady(app: LatestApp) { readyState.value = app }
    val ready: LatestApp? get() = readyState.value
    private var started = 0
    private var lastCheck = 0L

    @Volatile
    var pendingConfirm: Intent? = null
    private fun apkFile(): File = File(ctx.cacheDir, "update.apk")

    fun init(context: Context) { ctx = context.applicationContext }

    fun canInstall(): Boolean = ctx.packageManager.canRequestPackageInstalls()

    /** Bu paketi şu an ön planda mı tutuyoruz (activity bazlı). */
    fun foreground(): Boolean = started > 0

    /** Beklemede bir onay ekranı varsa şimdi gösterilir. */
    fun showPendingConfirm(from: Activity) {
        val confirm = pendingConfirm ?: return
        // Cleared before starting, so a confirmation screen is attempted at most once even if
        // startActivity fails.
        pendingConfirm = null
        try { from.startActivity(confirm) } catch (e: Throwable) { }
    }

    // -- denetim ---------------------------------------------------------

    /** Uygulamayı kuran paket uygulamanın kendisi mi. */
    fun isSelfInstaller(): Boolean = try {
        val src = ctx.packageManager.getInstallSourceInfo(ctx.packageName)
        // True only when this package is recorded as its own installer; any exception yields
        // false, which disables installing on leaving the app.
        src.installingPackageName == ctx.packageName
    } catch (e: Throwable) { false }

    fun check(force: Boolean = false) {
        val now = System.currentTimeMillis()
        // lastCheck is set before the network call, so a failed check still waits the full 30
        // minutes (1,800,000 ms) unless forced.
        if (!force && now - lastCheck < CHECK_EVERY_MS) return
        lastCheck = now
        scope.launch {
            try {
                val remote = Api.latestApp()
                // kurulu sürüm kodu
                if (remote.version_code <= BuildConfig.VERSION_CODE) return@launch
                val f = apkFile()
                // A cached file whose digest already matches is reused; a partial or stale file
                // fails the comparison and is downloaded again.
                if (!(f.exists() && sha256(f) == remote.sha256)) {
                    // Downloaded beside the file that ready stands for, which an install may be
                    // reading, and moved over it only once verified.
                    val part = File(ctx.cacheDir, "update.apk.part")
                    Api.download("apk", part)
                    // A mismatching file is deleted so it is never offered or installed; the error
                    // lands in the catch and ready stays unchanged.
                    if (sha256(part) != remote.sha256) { part.delete(); error("indirilen APK özeti tutmadı") }
                    part.renameTo(f)
                }
                Log.i(TAG, "güncelleme hazır: ${remote.version_name}")
                setReady(remote)
            } catch (e: Throwable) {
                Log.w(TAG, "güncelleme denetimi: ${e.message}")
            }
        }
    }

    private fun sha256(f: File): String {
        val d = MessageDigest.getInstance("SHA-256")
        f.inputStream().use { ins -> val buf = ByteArray(65536)
            while (true) { val n = ins.read(buf); if (n < 0) break; d.update(buf, 0, n) } }
        // Produces 64 lowercase hex characters; remote.sha256 must use the same form because the
        // comparison is exact string equality.
        return d.digest().joinToString("") { "%02x".format(it) }
    }

    // -- yaşam döngüsüne iliş -------------------------------------------

    fun onStart() {
        started++
        check()
    }
    fun onStop() {
        started--
        // Activity'ler arası geçişte started önce 0 olup hemen sonra tekrar
        // artıyor. İki saniye sonra hâlâ dipteysek uygulamadan gerçekten çıkılmıştır.
        main.postDelayed({ if (started <= 0 && isSelfInstaller()) install() }, 2000)
    }

    // -- kurulum ----------------------------------------------------------

    /** Banner'daki "Yükle" düğmesi: kurulumu hemen başlatır. */
    fun installNow() { install() }

    private fun install() {
        // Nothing is installed until check has verified the file and set ready.
        val r = ready ?: return
        if (!canInstall()) return
        val f = apkFile()
        if (!f.exists()) return
        try {
            val installer = ctx.packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL
            )
            params.setAppPackageName(ctx.packageName)
            if (Build.VERSION.SDK_INT >= 31)
                // This setter exists only from API 31, so older versions skip it and the system
                // may ask the user to confirm.
                params.setRequireUserAction(
                    PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED
                )
            val id = installer.createSession(params)
            installer.openSession(id).use { session ->
                session.openWrite("base.apk", 0, f.length()).use { out ->
                    f.inputStream().use { it.copyTo(out) }
                    session.fsync(out)
                }
                // The session id as request code gives each session its own PendingIntent; it is
                // mutable on 31+ so the installer can add status extras.
                val intent = PendingIntent.getBroadcast(
                    ctx, id,
                    Intent(ctx, UpdateReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or
                        (if (Build.VERSION.SDK_INT >= 31)
                            PendingIntent.FLAG_MUTABLE else 0)
                )
                session.commit(intent.intentSender)
            }
            Log.i(TAG, "kurulum başlatıldı: ${r.version_name}")
        } catch (e: Throwable) {
            Log.w(TAG, "kurulum: ${e.message}")
        }
    }
}
