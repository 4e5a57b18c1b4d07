package p1

// The obfuscated names AppLoader uses, joined to the real Glide model loader types.
typealias r_2 = com.bumptech.glide.load.model.ModelLoaderFactory<Any, Any>
typealias q_2 = com.bumptech.glide.load.model.ModelLoader<Any, Any>
typealias w_2 = com.bumptech.glide.load.model.MultiModelLoaderFactory
