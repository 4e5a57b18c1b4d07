/*
 * Gallery row of image URLs; content returns that same urls list.
 */
package gallery.list

data class GalleryListItemImage(
    override val itemId: Int,
    val urls: List<String>
) : GalleryListItem(itemId)
{
    override val content: List<String>
        get() = urls
}
