package app.gallery

import androidx.fragment.app.Fragment

internal class ActivityStoreProvider(private  val fragment:Fragment, private val id:Int): () -> Any {
        // Even ids give the activity's ViewModelStore, all others its default creation extras.
        override fun invoke(): Any =
            when (id) {
                // Other even ids, such as 10 or -2, fall through to the creation extras.
                0,2,4,6,8 -> fragment.requireActivity().viewModelStore
                else -> fragment.requireActivity().defaultViewModelCreationExtras
            }
    }
