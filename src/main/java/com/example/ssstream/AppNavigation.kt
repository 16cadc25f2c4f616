/*
 * Builds the whole UI as a NavHost of splash, login, register, main and settings screens that
 * share one SettingsManager, whose flows are collected once here for all of them. The camera, its
 * bitrate adapter, the SurfaceView and the stream's states are remembered above the NavHost, so
 * the main and settings screens read and drive the same instances. Control starts at the splash,
 * which waits for the hardware id and then hands off to checkLoginStatus. The main screen's Start
 * button calls checkLicenseAndStartStream, and a saved resolution change while live goes through
 * startStreamAfterRestart.
 */
package com.example.ssstream

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.facebook.CallbackManager
import com.pedro.library.rtmp.RtmpCamera1
import com.pedro.library.util.BitrateAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The app's screens over one SettingsManager. The camera and the stream's states live here, above
 * the NavHost, so a stream goes on while the settings screen is open.
 */
@Composable
fun AppNavigation(activity: ComponentActivity, callbackManager: CallbackManager) {
    val nav = rememberNavController()
    // Remembered so that recompositions reuse one manager, built over the application context
    // rather than the activity.
    val settings = remember { SettingsManager(activity.applicationContext) }
    // Each initial value shows until the store first emits; the numbers equal SettingsManager's
    // own defaults of 1920x1080 at 6144000, so the first frame already agrees with an empty store.
    val hardwareId = settings.hardwareId.collectAsState(initial = "")
    val isLoggedIn = settings.isLoggedIn.collectAsState(initial = false)
    val url = settings.rtmpUrl.collectAsState(initial = "")
    val key = settings.streamKey.collectAsState(initial = "")
    val width = settings.resolutionWidth.collectAsState(initial = 1920)
    val height = settings.resolutionHeight.collectAsState(initial = 1080)
    val bitrate = settings.bitrate.collectAsState(initial = 6144000)

    // These drive the LIVE label, the Connecting... text and the Stop/Start switch on the main
    // screen; the StreamConnectChecker callbacks below write all three.
    val isStreaming = remember { mutableStateOf(false) }
    val isConnecting = remember { mutableStateOf(false) }
    val liveBitrate = remember { mutableLongStateOf(0L) }
    // The size the running stream was started at, recorded when a stream starts; it stays 0 until
    // the first start, and the restart effect compares it with the saved size.
    val streamWidth = remember { mutableIntStateOf(0) }
    val streamHeight = remember { mutableIntStateOf(0) }
    // One SurfaceView lives as long as the composition, so the camera bound to it survives
    // navigation; the main screen reattaches it on each visit.
    val surfaceView = remember { SurfaceView(activity) }
    // The adapter's callback needs the camera, and the camera's checker needs the adapter, so cam
    // is lateinit to close the loop; the callback must not fire before the next line assigns cam.
    val (camera, bitrateAdapter) = remember {
        lateinit var cam: RtmpCamera1
        val adapter = BitrateAdapter { cam.setVideoBitrateOnFly(it) }
        cam = RtmpCamera1(surfaceView, StreamConnectChecker({ isStreaming.value = it }, { isConnecting.value = it }, { liveBitrate.longValue = it }, activity, adapter))
        cam to adapter
    }

    // A resolution saved while live restarts the stream at that size.
    LaunchedEffect(width.value, height.value) {
        // The check runs against the size the stream actually runs at, so a first run with the
        // placeholders, a save at the same size, or a change while idle restarts nothing.
        if (isStreaming.value && (width.value != streamWidth.intValue || height.value != streamHeight.intValue)) {
            val u = url.value.trim()
            val k = key.value.trim()
            startStreamAfterRestart(camera, if (k.isEmpty()) u else if (u.endsWith("/")) "$u$k" else "$u/$k", width, height, bitrate, streamWidth, streamHeight)
        }
    }

    MaterialTheme {
        NavHost(navController = nav, startDestination = "splash") {
            composable("splash") {
                val alpha = remember { Animatable(0f) }
                val scale = remember { Animatable(0.5f) }
                val isBlocked = remember { mutableStateOf(false) }
                val statusMessage = remember { mutableStateOf("") }
                val targetScreen = remember { mutableStateOf("login") }
                // Alpha runs in a child coroutine while scale is awaited, so both animate
                // together; the empty initial hardware id keeps the wait below from passing early.
                LaunchedEffect(Unit) {
                    launch { animateSplashAlpha(alpha) }
                    animateSplashScale(scale)
                    // MainActivity stores the hardware id asynchronously: wait until it is read back.
                    snapshotFlow { hardwareId.value }.first { it.isNotEmpty() }
                    checkLoginStatus(settings, nav, hardwareId, isBlocked, statusMessage, targetScreen, isLoggedIn)
                }
                Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("SSStream", fontSize = 40.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary, modifier = Modifier.alpha(alpha.value).scale(scale.value))
                    if (statusMessage.value.isNotEmpty()) {
                        Spacer(Modifier.height(24.dp))
                        // Red when the account is blocked, orange for any other message.
                        Text(statusMessage.value, color = if (isBlocked.value) Color(0xFFD32F2F) else Color(0xFFE65100), fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(16.dp))
                        // Popping splash inclusively keeps Back from returning to it.
                        Button(onClick = { nav.navigate(targetScreen.value) { popUpTo("splash") { inclusive = true } } }) { Text("Continue") }
                    }
                }
            }
            composable("login") {
                val scope = rememberCoroutineScope()
                val email = remember { mutableStateOf("") }
                val password = remember { mutableStateOf("") }
                val showPassword = remember { mutableStateOf(false) }
                val rememberMe = remember { mutableStateOf(false) }
                val errorMessage = remember { mutableStateOf("") }
                val showErrorDialog = remember { mutableStateOf(false) }
                val isLoading = remember { mutableStateOf(false) }
                val pendingState = remember { mutableStateOf(false) }
                val visibleState = remember { mutableStateOf<String?>(null) }
                // Rebuilt on every recomposition with the screen's current states, and used as the
                // Login button's click.
                val onLogin = LoginButtonAction(scope, email, password, showPassword, rememberMe, hardwareId, errorMessage, showErrorDialog, isLoading, pendingState, settings, activity, nav, visibleState)
                FormColumn("Login") {
                    FormField(email, "Email", KeyboardType.Email)
                    FormField(password, "Password", KeyboardType.Password, showPassword)
                    FormButton("Login", isLoading, onLogin)
                    TextButton(onClick = { nav.navigate("register") }) { Text("Create an account") }
                }
                ErrorDialog(errorMessage, showErrorDialog)
            }
            composable("register") {
                val scope = rememberCoroutineScope()
                val name = remember { mutableStateOf("") }
                val channelName = remember { mutableStateOf("") }
                val whatsapp = remember { mutableStateOf("") }
                val email = remember { mutableStateOf("") }
                val password = remember { mutableStateOf("") }
                val showPassword = remember { mutableStateOf(false) }
                val errorMessage = remember { mutableStateOf("") }
                val showErrorDialog = remember { mutableStateOf(false) }
                val isLoading = remember { mutableStateOf(false) }
                FormColumn("Register") {
                    FormField(name, "Name")
                    FormField(channelName, "Channel Name")
                    FormField(whatsapp, "WhatsApp", KeyboardType.Phone)
                    FormField(email, "Email", KeyboardType.Email)
                    FormField(password, "Password", KeyboardType.Password, showPassword)
                    FormButton("Register", isLoading) {
                        // Set before the coroutine runs, so the button is already disabled and a
                        // second tap can't start another registration.
                        isLoading.value = true
                        scope.launch { registerAndLogin(settings, activity, nav, name, channelName, whatsapp, email, password, hardwareId, errorMessage, showErrorDialog, isLoading) }
                    }
                    TextButton(onClick = { nav.popBackStack() }) { Text("Back to Login") }
                }
                ErrorDialog(errorMessage, showErrorDialog)
            }
            composable("main") {
                val scope = rememberCoroutineScope()
                val isMuted = remember { mutableStateOf(false) }
                val tickerEnabled = settings.isTickerEnabled.collectAsState(initial = false)
                val tickerText = settings.tickerText.collectAsState(initial = "")
                val logoEnabled = settings.isLogoEnabled.collectAsState(initial = false)
                val logoPath = settings.logoPath.collectAsState(initial = "")
                val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                // Checked once on entry; camera and microphone must both be granted.
                val granted = remember { mutableStateOf(permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) }
                // Denying either permission leaves granted false and the preview off.
                val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result -> granted.value = result.values.all { it } }
                // Asks once per visit to the screen, not again after a denial.
                LaunchedEffect(Unit) { if (!granted.value) permissionLauncher.launch(permissions) }
                // Keyed on granted, so the preview starts as soon as permission arrives; leaving
                // the screen stops it unless a stream is live, which keeps a stream's video going
                // while settings is open.
                DisposableEffect(granted.value) {
                    if (granted.value && !camera.isOnPreview) camera.startPreview()
                    onDispose { if (!camera.isStreaming) camera.stopPreview() }
                }
                val logo = remember(logoPath.value) {
                    // Reloaded only when the path changes; a URI that can't be opened, or an image
                    // that doesn't decode, gives null, so no logo is drawn.
                    runCatching { activity.contentResolver.openInputStream(Uri.parse(logoPath.value))!!.use { BitmapFactory.decodeStream(it).asImageBitmap() } }.getOrNull()
                }

                Box(Modifier.fillMaxSize().background(Color.Black)) {
                    // The reused SurfaceView may still sit in the view it was last shown in, and a
                    // view can have only one parent, so it is detached before Compose adds it.
                    AndroidView(factory = { (surfaceView.parent as? ViewGroup)?.removeView(surfaceView); surfaceView }, modifier = Modifier.fillMaxSize())
                    if (logoEnabled.value && logo != null) {
                        Image(logo, contentDescription = "Logo", modifier = Modifier.align(Alignment.TopEnd).padding(16.dp).size(72.dp))
                    }
                    if (tickerEnabled.value && tickerText.value.isNotEmpty()) {
                        Text(tickerText.value, color = Color.White, maxLines = 1, modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 128.dp).background(Color(0xAA000000)).padding(8.dp))
                    }
                    Row(Modifier.align(Alignment.TopStart).fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (isStreaming.value) {
                            Text("LIVE", color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.background(Color(0xFFD32F2F)).padding(horizontal = 8.dp, vertical = 2.dp))
                            // Bits per second are shown as kilobits: 6144000 reads 6144 kbps.
                            Text("${liveBitrate.longValue / 1000} kbps", color = Color.White)
                        } else if (isConnecting.value) {
                            Text("Connecting...", color = Color.White)
                        }
                        Spacer(Modifier.weight(1f))
                        TextButton(onClick = { nav.navigate("settings") }) { Text("Settings", color = Color.White) }
                        // popUpTo(0) inclusive empties the whole back stack, so Back can't reach
                        // the stream screen after logout.
                        TextButton(onClick = { scope.launch { logOut(settings); nav.navigate("login") { popUpTo(0) { inclusive = true } } } }) { Text("Log out", color = Color.White) }
                    }
                    Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color(0x88000000)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("Ticker", color = Color.White)
                            // The switches have no local state: each shows what the store holds,
                            // so it flips once the write is read back.
                            Switch(checked = tickerEnabled.value, onCheckedChange = { scope.launch { persistTickerEnabled(settings, it) } })
                            Text("Logo", color = Color.White)
                            Switch(checked = logoEnabled.value, onCheckedChange = { scope.launch { persistLogoEnabled(settings, it) } })
                            Spacer(Modifier.weight(1f))
                            // The flag flips either way; audio changes on the spot only while
                            // streaming, and otherwise the flag is passed to the next start.
                            TextButton(onClick = {
                                isMuted.value = !isMuted.value
                                if (camera.isStreaming) { if (isMuted.value) camera.disableAudio() else camera.enableAudio() }
                            }) { Text(if (isMuted.value) "Unmute" else "Mute", color = Color.White) }
                        }
                        // Stop also shows while connecting, so a pending connection can be
                        // abandoned.
                        if (isStreaming.value || isConnecting.value) {
                            Button(onClick = { camera.stopStream() }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD32F2F))) { Text("Stop") }
                        } else {
                            // isConnecting is raised before the licence check, so the button turns
                            // to Stop at once; the callback records the started size for the
                            // restart effect.
                            Button(onClick = {
                                isConnecting.value = true
                                scope.launch {
                                    checkLicenseAndStartStream(settings, { isConnecting.value = it }, activity, camera, bitrateAdapter, { w, h -> streamWidth.intValue = w; streamHeight.intValue = h }, isMuted.value, key, url, width, height, bitrate)
                                }
                            }, modifier = Modifier.fillMaxWidth()) { Text("Start") }
                        }
                    }
                }
            }
            composable("settings") {
                SettingsScreen(nav, settings, callbackManager)
            }
        }
    }
}

@Composable
private fun FormColumn(title: String, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, fontSize = 28.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        content()
    }
}

// A password field passes showPassword, which its Show/Hide button toggles.
@Composable
private fun FormField(value: MutableState<String>, label: String, keyboardType: KeyboardType = KeyboardType.Text, showPassword: MutableState<Boolean>? = null) {
    // A field without showPassword is always plain; a password field masks its text until its flag
    // turns true.
    OutlinedTextField(
        value = value.value, onValueChange = { value.value = it }, label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (showPassword == null || showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = showPassword?.let { { TextButton(onClick = { it.value = !it.value }) { Text(if (it.value) "Hide" else "Show") } } }
    )
}

@Composable
private fun FormButton(text: String, isLoading: State<Boolean>, onClick: () -> Unit) {
    Button(onClick = onClick, enabled = !isLoading.value, modifier = Modifier.fillMaxWidth()) {
        if (isLoading.value) CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White) else Text(text)
    }
}

@Composable
private fun ErrorDialog(errorMessage: State<String>, showErrorDialog: MutableState<Boolean>) {
    if (showErrorDialog.value) {
        AlertDialog(
            onDismissRequest = { showErrorDialog.value = false },
            confirmButton = { TextButton(onClick = { showErrorDialog.value = false }) { Text("OK") } },
            title = { Text("Error") },
            text = { Text(errorMessage.value) }
        )
    }
}
