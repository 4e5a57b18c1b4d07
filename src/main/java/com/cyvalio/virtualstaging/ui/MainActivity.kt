/*
 * Hosts the app's navigation graph under a toolbar with a floating button, and sends any image,
 * whether shared into the app or picked with the button, to MaskPickerFragment. Before that
 * navigation, the image is stored in the activity-scoped view model's imageStore. The night-mode
 * index under key "nm" is applied before the activity is created, and the options-menu dialog
 * rewrites it. The lazy binding and navigation controller must not be read before setContentView,
 * because the controller is looked up in the inflated content. onPrepareOptionsMenu hides or
 * disables menu items based on the current destination.
 */
package com.cyvalio.virtualstaging.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.navOptions
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cyvalio.virtualstaging.R
import config.AppSettings
import app.ui.binding.ToolbarLayoutBinding
import app.tempimage.TempImageViewModel
import theme.NightMode
import util.applyNightMode
import util.createDialogBuilder
import util.resetSettings
import util.showChoiceDialog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Calendar

class MainActivity : AppCompatActivity() {

    /**
     * Activity-scoped, so imageStore keeps the chosen image across configuration changes and
     * across navigation between destinations.
     */
    private val viewModelLazy = viewModels<TempImageViewModel>()
    private val bindingLazy = lazy { ToolbarLayoutBinding.inflate(this.layoutInflater) }
    /**
     * Resolving this before setContentView in onCreate would fail, because the nav host view does
     * not exist yet.
     */
    private val navControllerLazy = lazy { findNavController(R.id.nav_host_fragment_content_main) }
    /**
     * With no top-level destination ids, the toolbar offers Up on every destination.
     * onSupportNavigateUp falls back to super when the graph cannot go up.
     */
    private val configurationLazy = lazy { AppBarConfiguration(emptySet()) }

    fun getNavController() = navControllerLazy.value

    fun getViewModel() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // The night mode is applied before super.onCreate so the first inflation already uses the
        // chosen theme.
        val nightModeIndex = getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("nm", 0)
        // Ordinals run from 0 to lastIndex, so the clamp keeps any stored value in range. For
        // example, with three entries a stored 7 becomes 2 and -1 becomes 0.
        val nightModes = NightMode.entries
        // clamp the stored index to a valid night mode
        applyNightMode(nightModes[nightModeIndex.coerceIn(nightModes[0].ordinal, nightModes[nightModes.lastIndex].ordinal)])
        super.onCreate(savedInstanceState)
        val binding = bindingLazy.value
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        val navController = getNavController()
        val appBarConfiguration = configurationLazy.value
        setupActionBarWithNavController(navController, appBarConfiguration)

        binding.fab.setOnClickListener { _ ->
            when(getNavController().currentDestination?.id) {
                // The button only acts on the two picker destinations. Tapping it anywhere else
                // does nothing.
                R.id.ImagePickerFragment, R.id.MaskPickerFragment -> {
                     UriPickerHelper.pickFile(pickFileLauncher, pickImageLauncher)
                }
            }
        }

        // A recreated activity keeps its back stack, so only a fresh start handles the share.
        intent?.takeIf { savedInstanceState == null }?.let { incoming ->
            if (Intent.ACTION_SEND == incoming.action && incoming.type != null) {
                // The type was null-checked just above, so the assertion cannot fail here.
                if (incoming.type!!.startsWith("image/")) {
                    var imageUri : Uri? = null
                    // From API 34 the typed getter is used. Older versions use the untyped getter
                    // with a safe cast, so a non-Uri extra yields null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                        imageUri = incoming.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                    else
                        @Suppress("DEPRECATION", "UNCHECKED_CAST")
                        imageUri = (incoming.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)

                    // Without a Uri the share is ignored and the start destination stays shown.
                    imageUri?.also {
                        getViewModel().imageStore.imageUri = it
                        getNavController().navigate(R.id.MaskPickerFragment)
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // MenuBuilder exposes group dividers on every API level. Other Menu implementations only
        // have the call from API 28.
        if (menu is MenuBuilder) {
            @Suppress("RestrictToAnnotation")
            menu.setGroupDividerEnabled(true)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menu.setGroupDividerEnabled(true)
        }


        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_reset -> {
                resetSettings(this, lifecycleScope)
                true
            }

            R.id.action_help -> {
                val dialog: AlertDialog = createDialogBuilder(this, R.string.help_title)
                    .setIcon(R.drawable.ic_help)
                    .setMessage(R.string.help_message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> invalidateOptionsMenu() }
                    .create()
                dialog.show()
                true
            }

            R.id.action_settings -> {
                navigateToSettings()
                true
            }

            R.id.action_night_mode -> {
                val settings = AppSettings(applicationContext)
                val nightModes = NightMode.entries
                val storedIndex = settings.preferences.getInt("nm", 0)
                // This uses the same clamp as onCreate, so a corrupt stored value still preselects
                // a valid row.
                val currentNightMode = nightModes[storedIndex.coerceIn(nightModes[0].ordinal, nightModes[nightModes.lastIndex].ordinal)].ordinal

                // The rows of this array must follow NightMode's entry order, because the chosen
                // row index is stored and used directly as an entry index.
                val nightModeArray = resources.getStringArray(R.array.night_modes)
                showChoiceDialog(this, R.string.options_night_mode, nightModeArray.toList(), currentNightMode) { which ->
                    if (which != currentNightMode) {
                        settings.preferences.edit().putInt("nm", which).apply()
                        applyNightMode(NightMode.entries[which])
                    }
                }
                true
            }

            R.id.action_share_me -> {
                // The recommend_json string is formatted with this app's package name.
                val msg = getString(R.string.recommend_json, packageName)
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, msg)
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(sendIntent, "")
                startActivity(shareIntent)
                true
            }

            R.id.action_about -> {
                // If the package lookup throws NameNotFoundException, packageInfo becomes null and
                // the versionInfoNull text is shown.
                val packageInfo = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        packageManager.getPackageInfo(
                            this@MainActivity.packageName,
                            PackageManager.PackageInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
                        )
                    else
                        packageManager.getPackageInfo(this@MainActivity.packageName, PackageManager.GET_ACTIVITIES)
                } catch (ignored: PackageManager.NameNotFoundException) {
                    null
                }

                val version = packageInfo?.let {
                    // longVersionCode exists from API 28. In both branches the code is cut to Int
                    // for the format string.
                    val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        it.longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        it.versionCode.toLong()
                    }
                    getString(R.string.versionInfo, it.versionName, versionCode.toInt())
                } ?: getString(R.string.versionInfoNull)

                val aboutBody = StringBuilder()
                try {
                    // The changelog text is used as a format string below. Any literal percent
                    // sign in it must be written as %%, or String.format throws.
                    val inputStream = resources.openRawResource(R.raw.changelog)
                    BufferedReader(InputStreamReader(inputStream)).use { bufferedReader ->
                        aboutBody.append(bufferedReader.readText())
                    }
                } catch (e: IOException) {
                    // If reading fails, this error text becomes the format string instead of the
                    // changelog.
                    aboutBody.append(getString(R.string.version_error))
                }

                // add version and current year to the about body
                val aboutText = String.format(
                    aboutBody.toString(),
                    version,
                    Calendar.getInstance()[Calendar.YEAR]
                )

                // convert String to SpannableString for setting in TextView
                val spannable: Spannable = SpannableString(aboutText)

                // give links clickability (to use instead a setAutoLink in a TextView)
                Linkify.addLinks(spannable, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
                val dialog: AlertDialog = MaterialAlertDialogBuilder(ContextThemeWrapper(this, R.style.Theme_Social_Message_About_Dialog))
                    .setIcon(R.mipmap.logo)
                    .setTitle(getString(R.string.about_title, getString(R.string.app_name)))
                    .setMessage(spannable)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()

                // The message TextView can only be found after the dialog is shown. Without
                // LinkMovementMethod, the linkified spans would display but not respond to taps.
                dialog.setOnShowListener { shownDialog ->
                    // make links clickable in the message set to SpannableString
                    ((shownDialog as AlertDialog).findViewById<View>(android.R.id.message) as TextView).movementMethod =
                        LinkMovementMethod.getInstance()
                }

                dialog.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Help is shown only on DebugFragment and reset only on SettingsFragment. Settings is
        // disabled while already there, so the menu cannot push it twice.
        menu.findItem(R.id.action_help)?.setVisible(getNavController().currentDestination?.id == R.id.DebugFragment)
        menu.findItem(R.id.action_reset)?.setVisible(getNavController().currentDestination?.id == R.id.SettingsFragment)
        menu.findItem(R.id.action_settings)?.setEnabled(getNavController().currentDestination?.id != R.id.SettingsFragment)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = getNavController()
        val appBarConfiguration = configurationLazy.value
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    private fun onImagePicked(uri: Uri) {
        openImage(uri)
    }

    private fun onFilePicked(uri: Uri) {
        // The document picker and the content picker both lead to openImage.
        openImage(uri)

    }

    /**
     * A picked photo goes where a shared one goes: it becomes imageStore's image and
     * MaskPickerFragment opens with it, replacing a MaskPickerFragment already shown.
     */
    private fun openImage(uri: Uri) {
        getViewModel().imageStore.imageUri = uri
        getNavController().navigate(R.id.MaskPickerFragment, null, navOptions {
            popUpTo(R.id.MaskPickerFragment) { inclusive = true }
        })
    }

    /** Full-screen mode of the image viewers (gallery, staging). */
    val fullScreenController by lazy { FullScreenController(this) }

    private fun navigateToSettings() {
        getNavController().navigate(R.id.SettingsFragment)
    }


    /**
     * The launchers are registered in property initializers so registration happens during
     * construction, before the activity is started. A null Uri from a cancelled pick is ignored.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onImagePicked(it) }
    }

    /**
     * OpenDocument returns a document Uri, while GetContent returns a content Uri. Both are
     * treated the same way.
     */
    private val pickFileLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { onFilePicked(it) }
    }

}
