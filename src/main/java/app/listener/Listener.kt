package app.listener

/** Glide's connectivity listener. */
typealias Listener = com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener
