// Stand-in for me.ibrahimsn.lib:smoothbottombar, which no registry here serves: a row with one item
// per menu item; a tap navigates through navigation-ui's NavigationUI and the current destination
// is marked.
package me.ibrahimsn.lib

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

class SmoothBottomBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        setBackgroundColor(Color.parseColor("#283593"))
    }

    fun setupWithNavController(menu: Menu, navController: NavController) {
        removeAllViews()
        val items = (0 until menu.size()).map { index ->
            val item = menu.getItem(index)
            // Items show only their titles here, unlike the library, which also draws each menu
            // item's icon.
            TextView(context).apply {
                text = item.title
                gravity = Gravity.CENTER
                setOnClickListener { NavigationUI.onNavDestinationSelected(item, navController) }
                this@SmoothBottomBar.addView(this, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            } to item.itemId
        }
        navController.addOnDestinationChangedListener { _, destination, _ ->
            items.forEach { (view, id) ->
                view.isSelected = id == destination.id
                view.setTextColor(if (view.isSelected) Color.parseColor("#FFEB3B") else Color.WHITE)
            }
        }
    }
}
