/*
 * Custom toolbar view that inflates a navigation button and a title into itself and fills them
 * from XML attributes. The host Activity's title follows the shown title: it is copied on attach
 * and on each setTitle call. The Activity is found by unwrapping the view's Context.
 */
package com.mitedex.connect.ui.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitedex.connect.R
import android.util.AttributeSet

class Toolbar : ConstraintLayout {

    private val navIconView: ImageButton
    private val titleView: TextView

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below depend on this line.
        inflater.inflate(R.layout.toolbar_view, this, true)

        navIconView = this.findViewById(R.id.navigation_icon)
        titleView = findViewById(R.id.toolbar_title)

        // The navigation icon and the title, read from AppCompat's Toolbar attributes (app:navigationIcon,
        // app:title), whose indices depend on how the resources are linked.
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.Toolbar, 0, 0)
        // A missing app:navigationIcon yields 0, which hides the button.
        setNavigationIcon(typedArray.getResourceId(R.styleable.Toolbar_navigationIcon, 0))
        titleView.text = typedArray.getString(R.styleable.Toolbar_title)
        typedArray.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Copies the shown title, including one set from XML, to the host Activity once the view
        // is in a window; nothing happens when no Activity wraps the context.
        findActivity()?.title = titleView.text
    }

    fun setNavigationOnClickListener(listener: ((View) -> Unit)?) {
        // A null listener clears the click handler; otherwise the lambda is wrapped in a
        // View.OnClickListener.
        navIconView.setOnClickListener(listener?.let { l -> View.OnClickListener { l(it) } })
    }

    /** The same title and icon as setTitle/getTitle and setNavigationIcon, as properties. */
    var title: CharSequence
        @JvmName("titleText") get() = getTitle()
        @JvmName("titleTextSet") set(value) = setTitle(value.toString())

    var navigationIcon: Int
        @JvmName("navigationIconRes") get() = navigationIconRes
        @JvmName("navigationIconResSet") set(value) = setNavigationIcon(value)

    private var navigationIconRes = 0

    fun setTitle(title: String) {
        titleView.text = title
        findActivity()?.title = title
    }

    fun getTitle(): CharSequence {
        return titleView.text
    }

    fun setNavigationIcon(@DrawableRes res: Int) {
        navigationIconRes = res
        navIconView.visibility = if (res == 0) View.GONE else View.VISIBLE
        @StringRes
        val adaRes = when (res) {
            R.drawable.toolbar_back -> R.string.ada_navigation_back
            R.drawable.toolbar_close -> R.string.ada_navigation_close
            R.drawable.toolbar_menu -> R.string.ada_navigation_menu
            else -> R.string.ada_navigation_default
        }
        navIconView.contentDescription = context.resources.getString(adaRes)
        navIconView.setImageResource(res)
    }

    private fun findActivity(): Activity? {
        var context = context
        // Steps through wrapper contexts via baseContext until one is an Activity; returns null
        // once the chain reaches a context that is not a wrapper.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

}
