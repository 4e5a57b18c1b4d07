/*
 * A navigation destination for fragments that reads the fragment class name from android:name in
 * the FragmentNavigator styleable when inflated. Equality, the hash code and toString all include
 * className alongside the base NavDestination data.
 */
package app.navigation

import android.content.Context
import android.util.AttributeSet
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import androidx.navigation.fragment.R

public class FragmentDestination(navigator: Navigator<out NavDestination>) : NavDestination(navigator) {


    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        // Any other destination type, including DialogFragmentDestination, never equals this one
        // even when the class names match.
        other !is FragmentDestination -> false
        else -> super.equals(other) && className == other.className
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (className?.hashCode() ?: 0)
        return result
    }

    public var className: String? = null

    override fun onInflate(context: Context, attrs: AttributeSet) {
        super.onInflate(context, attrs)
        context.resources.obtainAttributes(attrs, R.styleable.FragmentNavigator).also {
            // className is assigned only when the attribute is present; otherwise it keeps its
            // previous value.
            it.getString(R.styleable.FragmentNavigator_android_name)?.also { className = it }
        }.recycle()
    }

    override fun toString(): String {
        // Prints the literal text "null" when no class name has been set.
        return super.toString() + " class=" + (className ?: "null")
    }
}
