package com.`is`.android.views.menu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.sdk.models.menu.ISMenuItem
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.tools.Tools
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

/**
 * The "menu" tab of the bottom bar: the account, favourites, settings and maps, then the app's
 * share, rating, contact and terms entries.
 */
class MenuFragment : NavigationFragment(), ItemClickListener {

    /**
     * Created once per fragment. It holds no rows until the first onResume.
     */
    private val adapter = MenuAdapter(this)

    override fun hasToolbar(): ToolbarOptions? =
        ToolbarOptions.Builder().setTitle(getString(R.string.nav_menu)).build()

    override fun hasBottomBar(): BottomBarOptions? = BottomBarOptions.Builder().build()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.menu_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.menu_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MenuFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // The account entry follows the login state, which may change on another screen.
        adapter.items = buildItems()
    }

    /**
     * The order here is the display order. listOfNotNull drops the thematic map entry when it is
     * absent or has no fragment class to open.
     */
    private fun buildItems(): List<ISMenuItem> = listOfNotNull(
        if (Contents.get().userManager.userLogged()) MenuItem.Primary.connectedUser else MenuItem.Primary.defaultUser,
        MenuItem.Primary.favorite,
        MenuItem.Primary.settings,
        MenuItem.Primary.plan,
        MenuItem.Primary.thematicMap?.takeIf { it.fragmentClass != null },
        MenuItem.Secondary.share,
        MenuItem.Secondary.rate,
        MenuItem.Secondary.contact,
        MenuItem.Secondary.cgu
    )

    override fun onClick(item: ISMenuItem) {
        // The context is null once the fragment is detached, and a click then does nothing.
        val context = context ?: return
        when (item.action) {
            // The fragment is built with its no-argument constructor. An item without a fragment
            // class does nothing.
            ISMenuItem.Action.SWITCH_FRAGMENT -> item.fragmentClass?.let { findNavController().navigate<Fragment>(it.java.newInstance()) }
            ISMenuItem.Action.START_ACTIVITY -> item.activityClass?.let { startActivity(Intent(context, it.java)) }
            ISMenuItem.Action.CONTACT -> Tools.handleContactItem(context)
            ISMenuItem.Action.SHARE_APP -> {
                val share = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.menu_share_app_text, storeUrl()))
                startActivity(Intent.createChooser(share, getString(R.string.menu_item_share_app)))
            }
            // The market scheme needs a store app. Without one, startActivity throws
            // ActivityNotFoundException and the store web page opens instead.
            ISMenuItem.Action.RATING -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl())))
            }
            ISMenuItem.Action.TERMS_OF_USE ->
                Tools.openInternalViewInBrowser(context, getString(R.string.url_disclamer), R.string.menu_item_cgu)
            else -> item.intent?.let { startActivity(it) }
        }
    }

    /**
     * requireContext throws when detached. It is only reached from onClick, after the context
     * check.
     */
    private fun storeUrl() = "https://play.google.com/store/apps/details?id=${requireContext().packageName}"

    private class MenuAdapter(private val listener: ItemClickListener) : RecyclerView.Adapter<MenuAdapter.Holder>() {

        var items: List<ISMenuItem> = emptyList()
            set(value) {
                field = value
                // Every set redraws the whole list, which is fine for a handful of entries.
                notifyDataSetChanged()
            }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.menu_item_icon)
            val title: TextView = view.findViewById(R.id.menu_item_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.menu_item_row, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val context = holder.itemView.context
            // Rows are recycled. When the item has no image, the old icon is not cleared but
            // hidden on the next line.
            item.imageResId?.let { holder.icon.setImageResource(it) }
            holder.icon.visibility = if (item.imageResId != null) View.VISIBLE else View.GONE
            // A title resource wins over titleString.
            holder.title.text = item.titleResId?.let { context.getString(it) } ?: item.titleString
            item.titleColor?.let { holder.title.setTextColor(ContextCompat.getColor(context, it)) }
            holder.itemView.setOnClickListener { listener.onClick(item) }
        }

        override fun getItemCount() = items.size
    }
}
