/*
 * Shows the stored night mode and keeps it current: a preference listener redraws the text
 * whenever any setting changes, from onViewCreated until onDestroyView.
 */
package com.cyvalio.virtualstaging.ui.page.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.cyvalio.virtualstaging.R
import config.AppSettings
import theme.NightMode

/**
 * The settings screen: shows the stored settings (those the menu's Reset clears) and leads to the
 * storage self-test (DebugFragment).
 */
class SettingsFragment : Fragment(R.layout.fragment_settings) {

    /**
     * Lazy because requireContext fails before the fragment is attached.
     */
    private val preferences: SharedPreferences by lazy { AppSettings(requireContext()).preferences }

    /**
     * Kept in a field so the same instance registered in onViewCreated is the one unregistered in
     * onDestroyView.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> showSettings() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().invalidateOptionsMenu()
        view.findViewById<Button>(R.id.settings_self_test).setOnClickListener {
            findNavController().navigate(R.id.DebugFragment)
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        showSettings()
    }

    override fun onDestroyView() {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
        super.onDestroyView()
    }

    private fun showSettings() {
        val modes = NightMode.entries
        // An out-of-range stored value is clamped: one above lastIndex shows the last mode, and a
        // negative one shows the first.
        val index = preferences.getInt("nm", 0).coerceIn(0, modes.lastIndex)
        val names = resources.getStringArray(R.array.night_modes)
        // view? skips the update once the view is gone; the night_modes array needs an entry for
        // every NightMode constant.
        view?.findViewById<TextView>(R.id.settings_night_mode)?.text =
            getString(R.string.settings_night_mode, names[modes[index].ordinal])
    }
}
