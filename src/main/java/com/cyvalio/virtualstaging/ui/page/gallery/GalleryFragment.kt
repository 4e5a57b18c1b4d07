package com.cyvalio.virtualstaging.ui.page.gallery

import app.adapter.DelegateAdapter
import app.adapter.ItemDelegate
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import base.BindingFragment
import app.gallery.GalleryCallbacks
import app.ui.binding.FullScreenImageBinding
import gallery.list.GalleryImageDelegate
import gallery.list.GalleryListItem
import gallery.list.GalleryListItemImage
import gallery.list.GalleryListItemTitle
import gallery.list.TitleDelegate
import staging.PickImageContract
import app.tempimage.TempImageViewModel

internal class GalleryFragment : BindingFragment<FullScreenImageBinding>(FullScreenImageBinding::inflate) {

    private val viewModel: TempImageViewModel by activityViewModels()

    /**
     * Starts disabled and is enabled only while the full-screen image is shown. While enabled,
     * back closes the full-screen image instead of the default back action.
     */
    internal val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            binding.fullScreenImage.visibility = View.GONE
        }
    }

    /**
     * Holds the URLs of the last clicked row. selectedIndex indexes into it, and the list is
     * replaced on each click.
     */
    internal val imageUrls = mutableListOf<String>()
    internal var selectedIndex = RecyclerView.NO_POSITION

    /**
     * Registered as a property initializer, so registration happens before the fragment is
     * started, as the Activity Result API requires.
     */
    private val pickLauncher = registerForActivityResult(PickImageContract(), GalleryCallbacks(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val items = mutableListOf<GalleryListItem>()
        // One counter across titles and image rows, so two groups give title 0, images 1, title 2,
        // images 3.
        var itemPosition = 0
        for (group in viewModel.imageStore.groups) {
            items.add(GalleryListItemTitle(itemPosition++, group.title))
            items.add(GalleryListItemImage(itemPosition++, group.urls))
        }
        binding.run {
            // View type 0 renders group titles, view type 1 renders the image rows
            val delegates = SparseArray<ItemDelegate>()
            delegates.put(0, TitleDelegate(GalleryListItemTitle::class.java))
            delegates.put(1, GalleryImageDelegate(GalleryCallbacks(this@GalleryFragment)))
            val adapter = DelegateAdapter(delegates)
            // A copy is submitted so that later changes to items cannot alter the adapter's list.
            adapter.submitList(items.toList())
            recyclerView.adapter = adapter
            fullScreenImage.setOnSaveClickListener {
                // Relies on GalleryCallbacks.onImageListChanged having filled imageUrls and set
                // selectedIndex, which ViewGestureListener.onFling then keeps current.
                viewModel.saveImage(imageUrls[selectedIndex])
                viewModel.pickImage(pickLauncher)
            }
            fullScreenImage.setOnVisibilityChangeListener(GalleryCallbacks(this@GalleryFragment))
            fullScreenImage.setOnSwipeListener(GalleryCallbacks(this@GalleryFragment))
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        dispatcher.addCallback(viewLifecycleOwner, backCallback)
        requireActivity().invalidateMenu()
    }
}
