/*
 * Renders the streaming settings form together with a Facebook Live setup panel. Values from the
 * SettingsManager flows seed local editable state, and storage only changes when Save Settings
 * writes each field back and pops the screen. Login results come in through the shared
 * CallbackManager, and the profile and page targets are held in MutableState objects that the
 * top-level helpers at the end of the file read and write. Creating a live video posts to the
 * Graph API and splits the returned secure stream URL into the RTMP URL and stream key fields,
 * which still have to be saved.
 */
package com.example.ssstream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavController
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The opt-in is for TopAppBar, which Material3 marks as experimental; nav handles back and logout
 * navigation, and callbackManager is the one the Facebook login flows register against.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(nav: NavController, settings: SettingsManager, callbackManager: CallbackManager) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val scroll = rememberScrollState()

    // These initial values are shown until each flow emits its first stored value; the 2500000
    // bitrate default is in bits per second and matches the 2500 Kbps preset.
    val currentRtmp by settings.rtmpUrl.collectAsState(initial = "")
    val currentKey by settings.streamKey.collectAsState(initial = "")
    val currentBitrate by settings.bitrate.collectAsState(initial = 2500000)
    val currentResW by settings.resolutionWidth.collectAsState(initial = 1280)
    val currentResH by settings.resolutionHeight.collectAsState(initial = 720)
    val currentTicker by settings.tickerText.collectAsState(initial = "")
    val currentLogo by settings.logoPath.collectAsState(initial = "")
    val savedToken by settings.fbToken.collectAsState(initial = "")
    val savedPrivacy by settings.fbPrivacy.collectAsState(initial = "EVERYONE")
    val logoEnabled by settings.isLogoEnabled.collectAsState(initial = true)
    val tickerEnabled by settings.isTickerEnabled.collectAsState(initial = true)

    // Keying remember on the stored value resets the local copy whenever that value changes, so a
    // late first emission replaces the "" placeholder, and any later emission throws away unsaved
    // edits to that field.
    var rtmpUrl by remember(currentRtmp) { mutableStateOf(currentRtmp) }
    var streamKey by remember(currentKey) { mutableStateOf(currentKey) }
    var tickerText by remember(currentTicker) { mutableStateOf(currentTicker) }
    var logoPath by remember(currentLogo) { mutableStateOf(currentLogo) }
    var width by remember(currentResW) { mutableIntStateOf(currentResW) }
    var height by remember(currentResH) { mutableIntStateOf(currentResH) }
    var bitrate by remember(currentBitrate) { mutableIntStateOf(currentBitrate) }
    var fbPrivacy by remember(savedPrivacy) { mutableStateOf(savedPrivacy) }
    var isLogoEnabled by remember(logoEnabled) { mutableStateOf(logoEnabled) }
    var isTickerEnabled by remember(tickerEnabled) { mutableStateOf(tickerEnabled) }

    // Title and description are never written to storage, so they start empty each time the screen
    // enters composition.
    var fbTitle by remember { mutableStateOf("") }
    var fbDesc by remember { mutableStateOf("") }
    // The targets, the selection and the loading flag are kept as MutableState objects rather than
    // plain delegates, so the helper functions outside this composable can update the same state
    // the delegates below read.
    val fbTargetsState = remember { mutableStateOf<List<FacebookTarget>>(emptyList()) }
    var fbTargets by fbTargetsState
    val selectedTargetState = remember { mutableStateOf<FacebookTarget?>(null) }
    var selectedTarget by selectedTargetState
    val isLoadingFbState = remember { mutableStateOf(false) }
    // While isPosting is true the setup button is disabled and shows a spinner, so only one
    // live-video request runs at a time.
    var isPosting by remember { mutableStateOf(false) }

    var expandedRes by remember { mutableStateOf(false) }
    var expandedBitrate by remember { mutableStateOf(false) }
    var expandedFb by remember { mutableStateOf(false) }

    // Binds the top-level fetch helper to this screen's state holders so that callers only need
    // the plain call.
    fun fetchProfileAndPages() = settingsScreenFetchProfileAndPages(isLoadingFbState, fbTargetsState, selectedTargetState)

    // This runs on first composition and again whenever the saved token changes. It needs both a
    // stored token and a current SDK token, so a stored token with no live SDK session does not
    // start a fetch.
    LaunchedEffect(savedToken) {
        if (savedToken.isNotEmpty() && AccessToken.getCurrentAccessToken() != null) {
            fetchProfileAndPages()
        }
    }

    // Keyed on Unit, the login callback is registered once when the screen enters composition and
    // removed when it leaves.
    DisposableEffect(Unit, effect = SettingsScreenFacebookCallbackEffect(callbackManager, scope, settings, isLoadingFbState, fbTargetsState, selectedTargetState, ctx))

    // A cancelled picker gives null and leaves the logo unchanged. Only the URI string is kept,
    // and its read grant is made persistent so the logo can still be read after a restart.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.let { ctx.contentResolver.takePersistableUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION); scope.launch { logoPath = it.toString() } }
    }

    // Requests a Facebook live video for the chosen target. If the publish permission is missing
    // it asks for it and returns, and the user has to tap again afterwards.
    fun createLiveVideo(target: FacebookTarget) {
        val token = AccessToken.getCurrentAccessToken()
        // A missing token or a token without publish_video both take the permission path, so no
        // Graph request is sent in either case.
        if (token == null || !token.permissions.contains("publish_video")) {
            // This registers against the same callbackManager as the screen-level callback and
            // puts that one back once the request ends, so later logins save their token. On
            // success it only refetches targets and asks the user to tap again; it does not save
            // the token.
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                fun restoreScreenCallback() = LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(scope, settings, isLoadingFbState, fbTargetsState, selectedTargetState, ctx))
                override fun onSuccess(result: LoginResult) { restoreScreenCallback(); fetchProfileAndPages(); Toast.makeText(ctx, "Permission Granted! Try again.", Toast.LENGTH_SHORT).show() }
                override fun onError(error: FacebookException) { restoreScreenCallback(); Toast.makeText(ctx, "Error: ${error.message}", Toast.LENGTH_LONG).show() }
                override fun onCancel() { restoreScreenCallback() }
            })
            // NATIVE_WITH_FALLBACK uses the Facebook app's login when it can and otherwise falls
            // back to a web dialog.
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
            // The cast needs LocalContext to be an Activity; any other Context throws
            // ClassCastException here and in the login button.
            LoginManager.getInstance().logInWithPublishPermissions(ctx as Activity, listOf("publish_video"))
            return
        }
        // A blank title stops the request before isPosting is set, so the button stays enabled.
        if (fbTitle.isBlank()) { Toast.makeText(ctx, "Please enter a title", Toast.LENGTH_SHORT).show(); return }
        isPosting = true
        val params = Bundle()
        params.putString("title", fbTitle); params.putString("description", fbDesc); params.putString("published", "true")
        // Privacy is sent only for profile targets, and any value other than "SELF" is sent as
        // EVERYONE; for example, "SELF" becomes {"value":"SELF"}.
        if (!target.isPage) params.putString("privacy", "{\"value\":\"${if (fbPrivacy == "SELF") "SELF" else "EVERYONE"}\"}")
        // Page targets post with the page token captured during the fetch, while the profile posts
        // with the user token. A null page token becomes "" on the next line.
        val targetToken = if (target.isPage) target.accessToken else token.token
        // The request token pairs the chosen access string with the current token's app and user
        // ids, leaves the other optional fields null, and POSTs to /{target id}/live_videos.
        val request = GraphRequest(AccessToken(targetToken ?: "", token.applicationId, token.userId, null, null, null, null, null, null, null), "/${target.id}/live_videos", params, HttpMethod.POST, GraphRequest.Callback { response ->
            isPosting = false
            val json = response.jsonObject
            if (json != null && json.has("secure_stream_url")) {
                val fullUrl = json.getString("secure_stream_url")
                val lastSlash = fullUrl.lastIndexOf('/')
                val baseUrl = fullUrl.substring(0, lastSlash + 1)
                val key = fullUrl.substring(lastSlash + 1)
                // Only the local fields change here; the values last only until Save Settings
                // persists them.
                rtmpUrl = baseUrl; streamKey = key
                Toast.makeText(ctx, "Facebook Live Setup Success! Now click Save Settings below.", Toast.LENGTH_LONG).show()
            } else {
                // The fixed message is used when the response carries no error object, for example
                // when there was JSON but no secure_stream_url.
                val error = response.error?.errorMessage ?: "Setup Failed. Make sure App is LIVE."
                Log.e("FB", "API Error: $error"); Toast.makeText(ctx, "Facebook Setup Failed: $error", Toast.LENGTH_LONG).show()
            }
        })
        request.executeAsync()
    }

    // This logout clears the stored logged-in flag and opens the login screen as the only screen.
    Scaffold(topBar = { TopAppBar(title = { Text("Settings") }, navigationIcon = { IconButton(onClick = { nav.popBackStack() }) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") } }, actions = { IconButton(onClick = { scope.launch { SettingsLogoutNavigation(settings, nav)(this) } }) { Icon(Icons.Default.ExitToApp, contentDescription = "Logout") } }) }) { p ->
        Column(modifier = Modifier.padding(p).padding(16.dp).fillMaxSize().verticalScroll(scroll), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Facebook Live Integration", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                    // An empty stored token shows only the login button, which asks for read
                    // permissions; publish_video is requested later by createLiveVideo.
                    if (savedToken.isEmpty()) {
                        Button(onClick = { LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK); LoginManager.getInstance().logInWithReadPermissions(ctx as Activity, listOf("public_profile", "pages_show_list", "pages_read_engagement")) }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1877F2))) { Text("Login to Facebook") }
                    } else {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                            Text("Logged in to Facebook", color = Color.Gray, fontSize = 14.sp)
                            TextButton(onClick = { scope.launch { SettingsLogoutFromFacebook(settings, ctx, fbTargetsState, selectedTargetState)(this) } }) { Text("Logout") }
                        }
                        Box(modifier = Modifier.fillMaxWidth()) {
                            OutlinedTextField(value = selectedTarget?.name ?: "Select Profile or Page", onValueChange = { }, modifier = Modifier.fillMaxWidth(), readOnly = true, label = { Text("Stream To") }, trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) })
                            // The transparent box laid over the read-only field catches taps
                            // anywhere on it and opens the target menu.
                            Box(modifier = Modifier.matchParentSize().clickable { expandedFb = true })
                            DropdownMenu(expanded = expandedFb, onDismissRequest = { expandedFb = false }, modifier = Modifier.fillMaxWidth(0.9f)) { fbTargets.forEach { t -> DropdownMenuItem(text = { Text(t.name) }, onClick = { selectedTarget = t; expandedFb = false }) } }
                        }
                        OutlinedTextField(value = fbTitle, onValueChange = { fbTitle = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Live Title") })
                        OutlinedTextField(value = fbDesc, onValueChange = { fbDesc = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Description") })
                        // The privacy choice shows when no target is selected or the target is a
                        // profile, which matches the rule on which requests include privacy.
                        if (selectedTarget?.isPage != true) { Row(verticalAlignment = Alignment.CenterVertically) { Text("Privacy: "); RadioButton(selected = (fbPrivacy == "EVERYONE"), onClick = { fbPrivacy = "EVERYONE" }); Text("Public"); Spacer(Modifier.width(8.dp)); RadioButton(selected = (fbPrivacy == "SELF"), onClick = { fbPrivacy = "SELF" }); Text("Only Me") } }
                        // With no target selected the tap does nothing; the spinner replaces the
                        // label while a request is pending.
                        Button(onClick = { selectedTarget?.let { createLiveVideo(it) } }, enabled = !isPosting, modifier = Modifier.fillMaxWidth()) { if (isPosting) CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White) else Text("Setup Facebook Live") }
                    }
                }
            }

            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("RTMP Configuration", fontWeight = FontWeight.Bold)
                    OutlinedTextField(value = rtmpUrl, onValueChange = { rtmpUrl = it }, modifier = Modifier.fillMaxWidth(), label = { Text("RTMP URL") })
                    OutlinedTextField(value = streamKey, onValueChange = { streamKey = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Stream Key") })
                }
            }

            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Overlays", fontWeight = FontWeight.Bold)
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { Text("Show Ticker"); Spacer(Modifier.weight(1f)); Switch(checked = isTickerEnabled, onCheckedChange = { isTickerEnabled = it }) }
                    // Turning the ticker off only disables editing; the text is kept and saved
                    // along with the flag.
                    OutlinedTextField(value = tickerText, onValueChange = { tickerText = it }, modifier = Modifier.fillMaxWidth(), enabled = isTickerEnabled, label = { Text("Ticker Text") })
                    HorizontalDivider()
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { Text("Show Logo"); Spacer(Modifier.weight(1f)); Switch(checked = isLogoEnabled, onCheckedChange = { isLogoEnabled = it }) }
                    // The picker is limited to image MIME types, and the label shows only that a
                    // URI string is stored, not that it can still be read.
                    Row(verticalAlignment = Alignment.CenterVertically) { Button(onClick = { launcher.launch(arrayOf("image/*")) }, enabled = isLogoEnabled) { Text("Choose Logo") }; if (logoPath.isNotEmpty()) Text(" Logo selected", color = Color.Gray, fontSize = 12.sp) }
                }
            }

            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Video Settings", fontWeight = FontWeight.Bold)
                    Box {
                        OutlinedTextField(value = "${width}x${height}", onValueChange = { }, modifier = Modifier.fillMaxWidth(), readOnly = true, label = { Text("Resolution") }, trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) })
                        Box(modifier = Modifier.matchParentSize().clickable { expandedRes = true })
                        // Each preset sets width and height together, so the pair always comes
                        // from this list unless storage held something else.
                        DropdownMenu(expanded = expandedRes, onDismissRequest = { expandedRes = false }) { listOf(1920 to 1080, 1280 to 720, 854 to 480, 640 to 360).forEach { (w, h) -> DropdownMenuItem(text = { Text("${w}x${h}") }, onClick = { width = w; height = h; expandedRes = false }) } }
                    }
                    Box {
                        // The bitrate is stored in bits per second and shown by integer division;
                        // for example, 2500000 shows as "2500 Kbps", and picking 4000 stores
                        // 4000000.
                        OutlinedTextField(value = "${bitrate / 1000} Kbps", onValueChange = { }, modifier = Modifier.fillMaxWidth(), readOnly = true, label = { Text("Bitrate") }, trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) })
                        Box(modifier = Modifier.matchParentSize().clickable { expandedBitrate = true })
                        DropdownMenu(expanded = expandedBitrate, onDismissRequest = { expandedBitrate = false }) { listOf(1000, 2500, 4000, 6000).forEach { k -> DropdownMenuItem(text = { Text("$k Kbps") }, onClick = { bitrate = k * 1000; expandedBitrate = false }) } }
                    }
                }
            }
            
            // The saves run one after another in one coroutine, then the toast shows and the
            // screen pops; if a save throws, the later saves, the toast and the pop are skipped.
            // The Facebook title, description and target are not part of this save.
            Button(onClick = { scope.launch { settings.saveRtmpUrl(rtmpUrl); settings.saveStreamKey(streamKey); settings.saveBitrate(bitrate); settings.saveResolution(width, height); settings.saveTickerText(tickerText); settings.saveLogoPath(logoPath); settings.saveFbPrivacy(fbPrivacy); settings.saveLogoEnabled(isLogoEnabled); settings.saveTickerEnabled(isTickerEnabled); Toast.makeText(ctx, "Settings Saved Successfully", Toast.LENGTH_SHORT).show(); nav.popBackStack() } }, modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)) { Text("Save Settings") }
            Spacer(Modifier.height(40.dp))
        }
    }
}

/**
 * The settings screen's DisposableEffect body: registers a FacebookLoginCallback, which saves the
 * token and then fetches the targets, and unregisters it on dispose.
 */
internal fun settingsScreenFacebookCallbackEffect(
    callbackManager: CallbackManager,
    scope: CoroutineScope,
    settings: SettingsManager,
    isLoading: MutableState<Boolean>,
    fbTargets: MutableState<List<FacebookTarget>>,
    selectedTarget: MutableState<FacebookTarget?>,
    context: Context,
    effectScope: DisposableEffectScope
): DisposableEffectResult = with(effectScope) {
    // Login results on the shared CallbackManager go to a callback built from this screen's state
    // holders, and unregistering on dispose stops later logins from writing to a screen that has
    // left composition.
    LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(scope, settings, isLoading, fbTargets, selectedTarget, context))
    onDispose { LoginManager.getInstance().unregisterCallback(callbackManager) }
}

// Loads the user profile and the managed pages as stream targets
internal fun settingsScreenFetchProfileAndPages(
    isLoading: MutableState<Boolean>,
    fbTargetsState: MutableState<List<FacebookTarget>>,
    selectedTargetState: MutableState<FacebookTarget?>
) {
    // Delegating to the passed holders means every write below is seen by the composable that owns
    // them.
    var isLoadingFb by isLoading
    var fbTargets by fbTargetsState
    var selectedTarget by selectedTargetState
    // With no current token the function returns before setting the loading flag, so the flag
    // never gets stuck on true.
    val token = AccessToken.getCurrentAccessToken() ?: return
    isLoadingFb = true
    // The fields parameter is attached on the last line before the request runs, so this callback
    // gets the name, the id and the nested accounts.
    val r = GraphRequest.newMeRequest(token) { me, _ ->
        val list = mutableListOf<FacebookTarget>()
        try {
            // The profile target is always added first. optString gives "" for a missing key, so
            // "My Profile" and "me" apply only when me itself is null.
            list.add(FacebookTarget(me?.optString("name") ?: "My Profile", me?.optString("id") ?: "me", token.token, false))
            // Each entry in accounts.data becomes a page target that carries its own access token.
            // getString throws on a missing key, which ends the loop, and the targets added so far
            // are kept.
            me?.optJSONObject("accounts")?.optJSONArray("data")?.let {
                for (i in 0 until it.length()) {
                    val p = it.getJSONObject(i)
                    list.add(FacebookTarget(p.getString("name"), p.getString("id"), p.getString("access_token"), true))
                }
            }
        } catch (e: Exception) { Log.e("FB", "Error: ${e.message}") }
        // The list replaces the old targets entirely. An existing selection is left as it is, and
        // only an empty selection falls back to the first entry, which is the profile.
        fbTargets = list
        if (list.isNotEmpty() && selectedTarget == null) selectedTarget = list[0]
        // The flag is cleared after parsing whatever the outcome, because parse errors are caught
        // above.
        isLoadingFb = false
    }
    // Requesting accounts with nested access_token is what lets each page target post with its own
    // page token in createLiveVideo.
    val p = Bundle(); p.putString("fields", "name,id,accounts{name,access_token,id}"); r.parameters = p; r.executeAsync()
}
