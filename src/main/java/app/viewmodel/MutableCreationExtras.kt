package app.viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {
    init {
        // Seeds this map with every entry of initialExtras at construction.
        this.map.putAll(initialExtras.map)
    }
}
