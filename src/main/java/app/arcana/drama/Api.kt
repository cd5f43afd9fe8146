/*
 * Wraps the server's HTTP API. Each public function builds a path, plus a JSON body or query
 * pairs, passes it to call, and decodes the returned text with a lenient Json instance. call tries
 * the configured base URLs starting from the slot in `current`, and stores there whichever slot
 * produced a response, so later requests go to it first. An interceptor adds User-Agent and
 * Accept-Language headers, and call adds a bearer token whenever Session holds one. Non-2xx
 * answers become ApiError carrying the server's "detail" text when the body has one.
 */
package app.arcana.drama

import android.os.Build
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** API istemcisi: oturum, dil başlığı, 401/detail çevirisi ve API yuvası seçimi. */
object Api {
    @Volatile private var current = 0  // çalışan API taban yuvası (bases içinde)

    /**
     * Unknown keys in server responses are skipped instead of failing decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Public, and also sent inside the login body to identify this device.
     */
    val deviceLabel = "${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE}"
    private val userAgent =
        "ArcanaDrama/${BuildConfig.VERSION_NAME} (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"

    /**
     * Lang.code is read inside the interceptor for every request, so a language change applies
     * without rebuilding the client.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(4, TimeUnit.SECONDS)  // hızlı düş: ulaşılamayan yuvadan ~4 saniyede sonrakine geç
        .readTimeout(20, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .header("Accept-Language", Lang.code).build())
        }
        .build()

    /** Çalışan API taban yuvaları, birincil→yedek sırada, virgülle ayrılmış */
    private val bases = BuildConfig.API_BASES.split(",").map { it.toHttpUrl() }

    /**
     * Returns the "detail" field of a JSON object body, or null when the text is not JSON, not an
     * object, or lacks the key. For example, {"detail":"expired"} gives "expired", and an HTML
     * error page gives null.
     */
    private fun errorDetail(text: String): String? =
        runCatching { json.parseToJsonElement(text).jsonObject["detail"]?.jsonPrimitive?.content }.getOrNull()

    // --- Auth ---
    suspend fun login(username: String, password: String) =
        json.decodeFromString<LoginResult>(call("auth/login", json.encodeToString(LoginBody(username, password, "$deviceLabel · Arcana ${BuildConfig.VERSION_NAME}"))))

    /**
     * register has no 401 special case, because its path starts with auth/.
     */
    suspend fun register(username: String, password: String, name: String, invite: String) =
        json.decodeFromString<User>(call("auth/register", json.encodeToString(RegisterBody(username, password, name, invite))))

    /**
     * The code goes through addPathSegments, so any '/' inside it would split into extra path
     * segments.
     */
    suspend fun checkInvite(code: String) =
        json.decodeFromString<InviteCheck>(get("auth/invite/$code"))

    // --- Davet yönetimi ---
    suspend fun invites() =
        json.decodeFromString<Invites>(get("me/invites"))

    suspend fun createInvite(note: String?) =
        json.decodeFromString<InviteCode>(call("me/invites", json.encodeToString(InviteNote(note))))

    /**
     * DELETE is sent without a body, and the response text is discarded.
     */
    suspend fun revokeInvite(code: String) { call("me/invites/$code", method = "DELETE") }

    /**
     * Every failure is swallowed, so logout never throws and callers can clear local state
     * afterwards.
     */
    suspend fun logout() { runCatching { call("auth/logout", "{}") } }

    suspend fun latestApp() = json.decodeFromString<LatestApp>(get("app/latest"))

    // --- İndirme ---
    /** Geçerli API tabanındaki `path` yolunu çeker, `to` dosyasına yazar; yazılan bayt sayısını döner */
    suspend fun download(path: String, to: File) = withContext(Dispatchers.IO) {
        // download uses only the current slot: it neither falls back to other bases nor updates
        // current, and it sends no Authorization header.
        val url = bases[current].newBuilder().addPathSegments(path).build()
        val req = Request.Builder().url(url).build()
        // The derived client shares the header interceptor but allows 120 seconds between reads
        // for large files.
        http.newBuilder().readTimeout(120, TimeUnit.SECONDS).build().newCall(req).execute()
            .use { resp ->
                if (!resp.isSuccessful) throw ApiError("indirme ${resp.code}")
                // The value of copyTo, the number of bytes copied, becomes the function's result.
                to.outputStream().use { out -> resp.body!!.byteStream().copyTo(out) }
            }
    }

    // --- Kullanıcı ---
    suspend fun library() = json.decodeFromString<Library>(get("me/library"))
    suspend fun seriesState(slug: String) = json.decodeFromString<SeriesState>(get("me/series/$slug"))
    suspend fun addFavorite(slug: String) { call("me/favorites/$slug", method = "PUT") }
    suspend fun removeFavorite(slug: String) { call("me/favorites/$slug", method = "DELETE") }
    suspend fun progress(progress: ProgressBody) { call("me/progress", json.encodeToString(progress)) }
    suspend fun continueFlags(slug: String, flags: FlagsBody) { call("me/continue/$slug", json.encodeToString(flags)) }
    suspend fun importLocal(collection: ImportBody) { call("me/import", json.encodeToString(collection)) }

    // --- Platformlar ve etiketler ---
    suspend fun platforms(): List<Platform> = json.decodeFromString(get("platforms"))
    /**
     * A null platform is dropped from the query by call, so it returns tags for all platforms.
     */
    suspend fun tags(platform: String? = null): List<Tag> =
        json.decodeFromString(get("tags", "platform" to platform))

    // --- Ana sayfa ---
    suspend fun home() = json.decodeFromString<Home>(get("home"))
    /**
     * Asks the server for at most 30 series.
     */
    suspend fun recent() = json.decodeFromString<List<Series>>(get("series/recent", "limit" to 30))

    // --- Katalog ---
    suspend fun series(
        platform: String? = null, q: String? = null, dubbed: Boolean? = null,
        offset: Int = 0, sort: String = "title", tag: String? = null,
        lang: String? = null, channel: String? = null,
    ) =
        json.decodeFromString<SeriesPage>(
            get("series", "platform" to platform, "q" to q, "dubbed" to dubbed,
                "limit" to 60, "offset" to offset, "sort" to sort, "tag" to tag,
                "lang" to lang, "channel" to channel),
        )

    /**
     * A plain GET with no query parameters.
     */
    suspend fun dmChannels() = json.decodeFromString<List<DmChannel>>(get("dm/channels"))

    suspend fun detail(slug: String) = json.decodeFromString<Series>(get("series/$slug"))
    suspend fun episodes(slug: String) =
        json.decodeFromString<List<Episode>>(get("series/$slug/episodes"))

    // --- HTTP ---
    private suspend fun get(path: String, vararg query: Pair<String, Any?>) = call(path, query = *query)

    /**
     * With no method and no body the request is a GET, and a body alone makes it a POST. An
     * explicit method overrides both.
     */
    private suspend fun call(path: String, body: String? = null, vararg query: Pair<String, Any?>, method: String? = null): String =
        withContext(Dispatchers.IO) {
            var lastError: IOException? = null
            // Each slot is tried once, wrapping around. For example, with 3 bases and current = 2,
            // the order is 2, 0, 1.
            repeat(bases.size) { offset ->
                val slot = (current + offset) % bases.size
                val url = bases[slot].newBuilder()
                    .addPathSegments(path.trimStart('/'))
                    .apply { query.forEach { (key, value) -> if (value != null) addQueryParameter(key, value.toString()) } }
                    .build()
                // The token is read per attempt, so it reflects a Session.clear() made by an
                // earlier call.
                val request = Request.Builder().url(url).apply {
                    Session.token?.let { header("Authorization", "Bearer $it") }
                    when {
                        // method verilmişse: DELETE gövdesiz, diğerleri JSON gövdeyle (gövde yoksa boş)
                        method != null -> method(method, if (method == "DELETE") null else (body ?: "").toRequestBody("application/json".toMediaType()))
                        // POST is chosen only when no explicit method was given.
                        body != null -> post(body.toRequestBody("application/json".toMediaType()))
                    }
                }.build()
                try {
                    // current moves to this slot as soon as any response arrives, even a 500, so
                    // the next call starts here.
                    http.newCall(request).execute().use { response ->
                        current = slot
                        // The body is read before the status check so that errorDetail can use it.
                        // A missing body becomes an empty string.
                        val text = response.body?.string().orEmpty()
                        when {
                            // auth/ dışında 401 → oturum silinir, oturum hatası bildirilir
                            response.code == 401 && !path.startsWith("auth/") -> {
                                Session.clear()
                                throw ApiError(Lang.str(R.string.err_session))
                            }
                            !response.isSuccessful ->
                                throw ApiError(errorDetail(text) ?: Lang.str(R.string.err_server, response.code))
                        }
                        return@withContext text
                    }
                } catch (e: IOException) {
                    // Only I/O failures land here and let the loop move on to the next slot.
                    lastError = e  // bu yuvaya ulaşılamadı; sıradakini dene
                }
            }
            // If every slot failed, the last IOException is rethrown. The IllegalStateException is
            // reached only when bases is empty.
            throw lastError ?: IllegalStateException(Lang.str(R.string.err_no_api))
        }
}
