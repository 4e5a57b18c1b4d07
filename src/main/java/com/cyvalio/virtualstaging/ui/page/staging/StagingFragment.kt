/*
 * Runs the staging page, where the user picks detected masks and design preferences for a project
 * image and starts mask detection or design generation. onViewCreated shows a loading state, loads
 * the image and fills the preference panel from four lazily read option lists. It then loads the
 * project in a coroutine and hands the outcome to bindState. bindState fills the views from the
 * shared view model's image store and attaches the click listeners on the first bind.
 * readSettingsFromUi copies the panel's current choices back into the store's settings, and
 * onDetectOrGenerateClicked picks detection or generation from the store's state.
 */
package com.cyvalio.virtualstaging.ui.page.staging

import com.cyvalio.virtualstaging.R
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.BindingFragment
import com.google.android.material.snackbar.Snackbar
import com.cyvalio.virtualstaging.model.api.ColorPreferenceListData
import com.cyvalio.virtualstaging.model.api.DesignThemeListData
import com.cyvalio.virtualstaging.model.api.LandscapingPreferenceListData
import com.cyvalio.virtualstaging.model.api.SpaceTypeListData
import staging.PickImageContract
import app.ui.binding.FragmentStagingBinding
import common.MaskCategory
import common.SpaceCategory
import common.SurfaceType
import extensions.hide
import extensions.start
import androidx.core.net.toFile
import kotlinx.coroutines.launch
import staging.actions.StagingClickListener
import staging.actions.StagingDataLoader
import staging.actions.StagingPickerCallbacks
import staging.actions.stagingDetect
import staging.actions.stagingGenerateDesigns
import state.ImageMaskState
import util.createProgressDialog
import util.getOptionAt
import app.tempimage.TempImageViewModel
import app.tempimage.TempImageViewModelFactory
import java.util.Locale
import java.util.concurrent.CancellationException

class StagingFragment : BindingFragment<FragmentStagingBinding>(
    FragmentStagingBinding::inflate
) {

    /**
     * Scoped to the activity, so other fragments of the same activity that use activityViewModels
     * get this same instance and its image store; the factory receives the application object.
     */
    val viewModel: TempImageViewModel by activityViewModels {
        TempImageViewModelFactory(requireActivity().application)
    }

    /**
     * Created enabled; onViewCreated registers it against the view lifecycle owner, so it is
     * removed with the view and back presses navigate up from this page.
     */
    val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            findNavController().navigateUp()
        }
    }

    /**
     * Each list is decoded from its raw resource on first access, then reused for the rest of
     * this fragment's life.
     */
    val colorPreferences: Lazy<ColorPreferenceListData> = lazy {
        StagingDataLoader(this, 4)() as ColorPreferenceListData
    }
    val themePreferences: Lazy<DesignThemeListData> = lazy {
        StagingDataLoader(this, 0)() as DesignThemeListData
    }
    val landscapingPreferences: Lazy<LandscapingPreferenceListData> = lazy {
        StagingDataLoader(this, 1)() as LandscapingPreferenceListData
    }
    val spaceTypePreferences: Lazy<SpaceTypeListData> = lazy {
        StagingDataLoader(this, 2)() as SpaceTypeListData
    }

    /**
     * The document picked for the export: the project image is written into it, and a message
     * tells the outcome (or that no document was chosen).
     */
    val imagePickerLauncher = registerForActivityResult(PickImageContract(), StagingPickerCallbacks(this))

    /**
     * Applies a project load result to the views; onViewCreated calls it with isFirstBind true. On
     * success it refreshes pickers, balance and layers each time, but attaches listeners only when
     * isFirstBind is true, so later binds do not replace them. The loading and error views are
     * then settled unless the result is a cancellation.
     */
    fun bindState(result: Result<Unit>, isFirstBind: Boolean) {
        if (result.isSuccess) {
            binding.objectPicker.setCategories(
                viewModel.imageStore.project.spaceCategory,
                viewModel.imageStore.settings.maskCategory,
                viewModel.imageStore.selectedMasks
            )
            updateBalance()
            updateDetectButton()

            val imageStore = viewModel.imageStore
            // The gallery button needs both conditions: the state must be CAN_GENERATE_DESIGNS and
            // at least one design must exist; a store in that state with an empty design list
            // keeps it hidden.
            binding.designGalleryButton.isVisible =
                imageStore.state == ImageMaskState.CAN_GENERATE_DESIGNS && imageStore.designs.isNotEmpty()

            val hasMasks = viewModel.imageStore.selectedMasks.isNotEmpty()
            binding.objectPicker.isVisible = hasMasks
            binding.stagingPrefs.isVisible = hasMasks
            // With no selected masks the image shows no layers; otherwise the layers come from the
            // store for the current mask category.
            binding.originalImage.setLayers(
                if (hasMasks) {
                    viewModel.imageStore.getLayers(viewModel.imageStore.settings.maskCategory)
                } else {
                    emptyList()
                }
            )
            // Runs after the object picker has received its categories, so the settings take the
            // picker's mask category and the panel's current choices.
            readSettingsFromUi()

            if (isFirstBind) {
                binding.projectName.setOnClickListener(StagingClickListener(this, 0))
                binding.designGalleryButton.setOnClickListener {
                    findNavController().navigate(
                        StagingFragmentDirections.actionStagingFragmentToDesignGalleryFragment()
                    )
                }

                // Show zoom view
                binding.originalImage.setOnZoomClickedListener {
                    findNavController().navigate(
                        StagingFragmentDirections.actionStagingFragmentToZoomFragment()
                    )
                }

                // The card around the image shows it in the page's own viewer, with the export button.
                binding.originalImage.setOnClickListener(StagingClickListener(this, 3))

                // The detect button here and the create-designs button in the preferences panel
                // share one handler, which decides by the store's state.
                binding.originalImage.setOnDetectClickedListener { onDetectOrGenerateClicked() }

                binding.objectPicker.setOnChangedListener(StagingClickListener(this, 5))

                binding.stagingPrefs.setOnChangedListener { readSettingsFromUi() }
                binding.stagingPrefs.setOnCreateDesignsClickListener { onDetectOrGenerateClicked() }

                binding.balanceView.setOnClickListener {
                    findNavController().navigate(
                        StagingFragmentDirections.actionStagingFragmentToDesignPackagesFragment()
                    )
                }

                binding.fullScreenImageView.setOnSaveClickListener(StagingClickListener(this, 1))
                // The balance view is shown only while the full-screen image viewer is hidden; the
                // page's visibility callbacks take the toolbar and the FAB away while it shows.
                binding.fullScreenImageView.setOnVisibilityChangeListener {
                    binding.balanceView.isVisible = !it
                    StagingPickerCallbacks(this@StagingFragment).onVisibilityChanged(it)
                }
            }
        }

        // A cancelled load leaves the loading indicator running and changes no visibility. Any
        // other result hides the indicator and shows either the content or the error panel.
        if (result.exceptionOrNull() !is CancellationException) {
            // Errors are only reported on the first bind
            val error = if (isFirstBind) result.exceptionOrNull() else null
            binding.loadingIndicator.hide()
            if (error == null) {
                binding.scrollView.isVisible = true
            } else {
                binding.errorPanel.subtitle = getString(R.string.staging_load_error, error.message)
                binding.errorPanel.isVisible = true
                binding.scrollView.isVisible = false
            }
        }
    }

    /**
     * Dispatches on the store's state: NEW_UNSAVED starts detection, CAN_GENERATE_DESIGNS starts
     * generation, and any other state only shows a snackbar. Each path shows a progress dialog
     * first and passes it to the coroutine.
     */
    fun onDetectOrGenerateClicked() {
        when (viewModel.imageStore.state) {
            ImageMaskState.NEW_UNSAVED -> {
                val dialog = createProgressDialog(requireContext(), R.string.staging_detecting)
                dialog.show()
                viewLifecycleOwner.lifecycleScope.launch {
                    // Detection, then its message, or its error dialog and the balance refreshed.
                    stagingDetect(this@StagingFragment, dialog)
                }
            }
            ImageMaskState.CAN_GENERATE_DESIGNS -> {
                // Generation reads the settings from the store, so the latest panel choices are
                // copied in first.
                readSettingsFromUi()
                val dialog = createProgressDialog(requireContext(), R.string.staging_generating)
                dialog.show()
                viewLifecycleOwner.lifecycleScope.launch {
                    // Generation, then the design gallery and its message, or the error dialog.
                    stagingGenerateDesigns(this@StagingFragment, dialog)
                }
            }
            else -> Snackbar.make(requireView(), R.string.staging_nothing_to_do, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Calls updateDetectButton, which reads the balance again itself, then shows the same balance
     * in both the balance view and the preferences panel.
     */
    fun updateBalance() {
        updateDetectButton()

        val balance = viewModel.credits.store.getBalance(0)
        binding.balanceView.setBalance(balance)
        binding.stagingPrefs.setBalance(balance)
    }

    fun updateDetectButton() {
        val imageStore = viewModel.imageStore

        val balance = viewModel.credits.store.getBalance(0)
        // Detection needs credits, no selected masks and a state other than CAN_GENERATE_DESIGNS;
        // for example, a balance of 0 keeps the button disabled even on a fresh image with no
        // masks.
        val detectEnabled = balance > 0 &&
                imageStore.selectedMasks.isEmpty() &&
                imageStore.state != ImageMaskState.CAN_GENERATE_DESIGNS
        binding.originalImage.setDetectButtonEnabled(detectEnabled)

        // Hide detect button if already generated designs
        val detectVisible = viewModel.imageStore.state != ImageMaskState.CAN_GENERATE_DESIGNS
        binding.originalImage.setDetectButtonVisible(detectVisible)
    }

    fun readSettingsFromUi() {
        viewModel.imageStore.settings.run {
            // Update basic settings
            maskCategory = binding.objectPicker.maskCategory
            // The masking element comes from the first checked mask whose object is
            // architectural. Locale.ROOT keeps the lowercased name the same on every device
            // locale.
            architecturalMaskingElement = if (viewModel.imageStore.settings.maskCategory == MaskCategory.ARCHITECTURAL) {
                SurfaceType.fromValue(
                    viewModel.imageStore.selectedMasks.find { it.checked && it.detectedObject.isArchitectural }
                        ?.detectedObject?.name?.lowercase(Locale.ROOT)
                        ?: "Unknown error"
                )
            } else {
                SurfaceType.NOT_APPLICABLE
            }
            // Chooses which index and which list feed the space type and theme: an exterior
            // project pairs the exterior index with the exterior list, any other category the
            // interior ones.
            val isExterior = viewModel.imageStore.project.spaceCategory == SpaceCategory.EXTERIOR

            // Update pre-define settings
            spaceType = getOptionAt(
                if (isExterior) binding.stagingPrefs.selectedExtSpaceIndex
                else binding.stagingPrefs.selectedIntSpaceIndex,
                if (isExterior) spaceTypePreferences.value.exterior else spaceTypePreferences.value.interior
            )

            designTheme = getOptionAt(
                if (isExterior) binding.stagingPrefs.selectedExtThemeIndex
                else binding.stagingPrefs.selectedIntThemeIndex,
                if (isExterior) themePreferences.value.exterior else themePreferences.value.interior
            )

            // Update color preferences
            colorPreferenceColor = colorPreferences.value.colors[binding.stagingPrefs.selectedColorIndex]
            // Color and pattern are taken by direct index into the decoded lists, so the panel's
            // indexes must stay within those lists' sizes.
            colorPreferencePattern = colorPreferences.value.patterns[binding.stagingPrefs.selectedPatternIndex]

            // Update landscaping preferences
            if (viewModel.imageStore.settings.maskCategory == MaskCategory.LANDSCAPING) {
                // Pathway and plant are written only for the landscaping category; for other
                // categories the settings keep their earlier values.
                landscapingPreferencePathway = landscapingPreferences.value.pathways[binding.stagingPrefs.selectedLandPathwaysIndex]
                // The plant index points into the list after duplicates are dropped: with plants
                // [a, b, a, c], distinct() gives [a, b, c] and index 2 picks c.
                landscapingPreferencePlant = landscapingPreferences.value.plants.distinct()[binding.stagingPrefs.selectedLandPlantsIndex]
            }

            // Update additional settings
            materialPreference = ""

            // Update prompt by keywords
            additionalPrompt = binding.stagingPrefs.additionalPrompt

            // Update generation count
            generationCount = binding.stagingPrefs.generationCount
        }

        // Update mask category
        binding.stagingPrefs.maskCategory = viewModel.imageStore.settings.maskCategory

        // Update color and pattern visibility
        binding.stagingPrefs.setColorAndPatternVisible(viewModel.imageStore.settings.isMaskRequired())
    }

    /**
     * Hides both the content and the error panel and starts the loading indicator before anything
     * loads; bindState later hides the indicator and shows one of the two.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks the activity to rebuild its options menu for this page.
        requireActivity().invalidateMenu()
        // Tied to viewLifecycleOwner, so the callback is dropped when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

        binding.errorPanel.isVisible = false
        binding.scrollView.isVisible = false
        binding.loadingIndicator.start()

        // Show the project's name
        binding.projectName.text = viewModel.imageStore.project.name

        // Display original image
        viewModel.imageStore.getTempImageUri()
            .toFile()
            .path
            .let { path ->
                binding.originalImage.loadImage(path)
            }

        // Display prompt by keywords UI
        binding.stagingPrefs.run {
            // The first setup passes the four option lists, which reads each lazy list here for
            // the first time. The second setup then applies the saved design settings over those
            // options.
            setup(
                spaceCategory = viewModel.imageStore.project.spaceCategory,
                color = this@StagingFragment.colorPreferences.value,
                theme = themePreferences.value,
                land = this@StagingFragment.landscapingPreferences.value,
                space = spaceTypePreferences.value,
            )

            setup(designSettings = viewModel.imageStore.settings)
        }

        // Launched in the view lifecycle scope, so the load stops with the view; runCatching turns
        // a thrown exception into a failed Result for bindState.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching { viewModel.loadProject() }
            bindState(result, true)
        }
    }
}
