/*
 * Builds a TempImageViewModelFactory from the owner's context, with id choosing which fragment
 * type owner is treated as.
 */
package app.gallery

import app.tempimage.TempImageViewModelFactory
import com.cyvalio.virtualstaging.ui.page.gallery.GalleryFragment
import com.cyvalio.virtualstaging.ui.page.home.HomeFragment
import com.cyvalio.virtualstaging.ui.page.preview.PreviewFragment

/**
 * The id must match owner's real type: 0 means GalleryFragment, 1 means HomeFragment, and any
 * other value means PreviewFragment. A mismatched owner throws ClassCastException when invoked.
 */
internal class ContextFactory(private val owner: Any, private val id:Int) : () -> TempImageViewModelFactory {
        override fun invoke(): TempImageViewModelFactory =
            when (id) {
                0-> {
                    TempImageViewModelFactory((owner as GalleryFragment).requireContext())
                }
                1-> {
                    TempImageViewModelFactory((owner as HomeFragment).requireContext())
                }
                else -> {
                    TempImageViewModelFactory((owner as PreviewFragment).requireContext())
                }
            }

    }
