/*
 * Gallery heading row; content returns its title string unchanged.
 */
package gallery.list

data class GalleryListItemTitle(
    override val itemId: Int,
    val title: String
) : GalleryListItem(itemId)
{
    override val content: String
        get() = title
}
