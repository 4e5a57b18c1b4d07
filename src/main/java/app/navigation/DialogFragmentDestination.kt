/*
 * A navigation destination for dialog fragments. Implementing FloatingWindow marks it as a
 * floating window, and onInflate reads the fragment class name from android:name in the
 * DialogFragmentNavigator styleable. Equality and the hash code add className to the base
 * NavDestination comparison.
 */
package app.navigation

import android.content.Context
import android.util.AttributeSet
import androidx.navigation.FloatingWindow
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import androidx.navigation.fragment.R

public class DialogFragmentDestination(navigator: Navigator<out NavDestination>) : NavDestination(navigator), FloatingWindow {


    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is DialogFragmentDestination -> false
        else -> super.equals(other) && className == other.className
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null className adds 0, so two destinations with null names that are equal also hash
        // the same.
        result = 31 * result + (className?.hashCode() ?: 0)
        return result
    }

    public var className: String? = null

    override fun onInflate(context: Context, attrs: AttributeSet) {
        super.onInflate(context, attrs)
        context.resources.obtainAttributes(attrs, R.styleable.DialogFragmentNavigator).also {
            // When android:name is absent, getString returns null and className keeps its previous
            // value.
            it.getString(R.styleable.DialogFragmentNavigator_android_name)?.also { className = it }
        }.recycle()
    }

}
