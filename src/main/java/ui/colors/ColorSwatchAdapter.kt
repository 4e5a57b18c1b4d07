/*
 * Shows each list item, a comma-separated string of color names, as a checkable row with a
 * title-cased label and up to three color swatches. onCreateViewHolder inflates a row binding, and
 * onBindViewHolder passes the item and its position to ColorViewHolder.bind, which looks up each
 * name in colorMap to get a color resource. The row whose position equals selectedIndex is drawn
 * checked. A click sends that row's position to callback through ColorSwatchClickListener.
 * Assigning selectedIndex does not rebind anything in this class, so rows show a new value only
 * when they are bound again.
 */
package ui.colors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyvalio.virtualstaging.R
import app.ui.binding.CheckableItemBinding
import com.cyvalio.virtualstaging.ui.view.CheckableConstraintLayout
import diff.ItemDiffCallback
import listeners.OnItemSelectedListener
import text.toTitleCase

class ColorSwatchAdapter(
    val callback: OnItemSelectedListener
) : ListAdapter<String, RecyclerView.ViewHolder>(ItemDiffCallback(2)) {
    /**
     * NO_POSITION matches no position, so no row starts checked.
     */
    var selectedIndex = RecyclerView.NO_POSITION

    /**
     * Keys are lowercase and must match exactly. A name that differs in case or spacing, such as
     * "Red", is not found and falls back to white.
     */
    private val colorMap =
        mapOf(
            Pair("american silver", R.color.americal_silver),
            Pair("atmosphere", R.color.atmosphere),
            Pair("beige", R.color.beige),
            Pair("black", R.color.black),
            Pair("blazing orange", R.color.blazing_orange),
            Pair("blue", R.color.blue),
            Pair("blush", R.color.blush),
            Pair("brown", R.color.brown),
            Pair("burgundy", R.color.burgundy),
            Pair("champagne", R.color.champagne),
            Pair("cobalt", R.color.cobalt),
            Pair("coffee", R.color.coffee),
            Pair("coral", R.color.coral),
            Pair("creamy white", R.color.creamy_white),
            Pair("dark gray", R.color.dark_gray),
            Pair("dark teal", R.color.dark_teal),
            Pair("desert sand", R.color.desert_sand),
            Pair("earth tone", R.color.earth_tone),
            Pair("earthy greens", R.color.earthy_greens),
            Pair("forest green", R.color.forest_green),
            Pair("golden", R.color.golden),
            Pair("grass green", R.color.grass_green),
            Pair("gray", R.color.gray),
            Pair("green", R.color.green),
            Pair("honey yellow", R.color.honey_yellow),
            Pair("hunter green", R.color.hunter_green),
            Pair("indigo", R.color.indigo),
            Pair("kelly green", R.color.kelly_green),
            Pair("light gray", R.color.light_gray),
            Pair("light orange", R.color.light_orange),
            Pair("light yellow", R.color.light_yellow),
            Pair("lime green", R.color.lime_green),
            Pair("living coral", R.color.living_coral),
            Pair("marsala", R.color.marsala),
            Pair("moss green", R.color.moss_green),
            Pair("northern sky", R.color.northern_sky),
            Pair("olive green", R.color.olive_green),
            Pair("orange", R.color.orange),
            Pair("pale green", R.color.pale_green),
            Pair("pale lilac", R.color.pale_lilac),
            Pair("peach", R.color.peach),
            Pair("peach amber", R.color.peach_amber),
            Pair("pink", R.color.pink),
            Pair("purple", R.color.purple),
            Pair("radiant yellow", R.color.radiant_yellow),
            Pair("red", R.color.red),
            Pair("ruby red", R.color.ruby_red),
            Pair("royal blue", R.color.royal_blue),
            Pair("royal purple", R.color.royal_purple),
            Pair("sea green", R.color.sea_green),
            Pair("soft pink", R.color.soft_pink),
            Pair("spiced apple", R.color.spiced_apple),
            Pair("taupe", R.color.taupe),
            Pair("teal", R.color.teal),
            Pair("teal blue", R.color.teal_blue),
            Pair("turquoise", R.color.turquoise),
            Pair("white", R.color.white),
            Pair("yellow", R.color.yellow),
            Pair("yellow cream", R.color.yellow_cream)
        )

    /**
     * Splits on a comma plus any whitespace after it. A space before a comma stays part of the
     * name, so "red ,blue" yields "red " and misses colorMap.
     */
    private val splitter = Regex(",\\s*")

    inner class ColorViewHolder(private val binding: CheckableItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private val swatches = listOf(binding.color1, binding.color2, binding.color3)

        // The position decides the checked state and is captured by the click listener. The row
        // layout's root must be a CheckableConstraintLayout for the cast below to succeed.
        fun bind(color: String, position: Int) {
            (binding.root as CheckableConstraintLayout).isChecked = selectedIndex == position
            binding.label.text = color.toTitleCase()

            // Use color map to find the color, default to white if not found
            val colors = splitter.split(color.trim(), 3)
            // With a limit of 3, the last part keeps any remainder. For example, "red, blue, teal,
            // white" splits into red, blue and "teal, white", and that third part is no key, so it
            // shows white.
            swatches.forEachIndexed { i, view ->
                val colorName = colors.getOrNull(i)
                if (colorName != null) {
                    val colorResId = colorMap[colorName] ?: R.color.white
                    val colorValue = ContextCompat.getColor(view.context, colorResId)

                    // Pure white gets the border drawable instead of a flat fill, and this
                    // includes every fallback for an unknown name.
                    if (colorValue == Color.WHITE) {
                        view.setBackgroundResource(R.drawable.border)
                    } else {
                        view.setBackgroundColor(colorValue)
                    }

                    // Visibility is set in both branches because holders are reused. A row with
                    // fewer names must hide the swatches an earlier item left visible; for
                    // example, "red" shows color1 only.
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }
            // A new listener is set on each bind, so the captured position matches the item now
            // shown.
            binding.root.setOnClickListener(ColorSwatchClickListener(this@ColorSwatchAdapter, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ColorViewHolder(
            CheckableItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

    /**
     * The cast holds because onCreateViewHolder only ever creates ColorViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as ColorViewHolder).bind(getItem(position), position)
}
