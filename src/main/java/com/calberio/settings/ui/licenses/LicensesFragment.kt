/*
 * Shows the open source licenses screen. The adapter and view model are created in onCreate, and
 * the list view is attached to the adapter once the view exists. The view model's licences are
 * submitted in onActivityCreated.
 */
package com.calberio.settings.ui.licenses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.calberio.settings.R
import com.`is`.android.sharedextensions.inflate
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

class LicensesFragment: NavigationFragment() {
    private lateinit var adapter: LicensesAdapter
    private lateinit var viewModel: LicensesViewModel

    override fun hasToolbar(): ToolbarOptions {
        return ToolbarOptions(title = "Open Source Libraries")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = LicensesAdapter()
        // A null factory makes the provider use its default factory, so LicensesViewModel needs a
        // constructor that factory can call.
        viewModel = ViewModelProviders.of(this, null).get(LicensesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.licenses_fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no recycler_view, no adapter is attached and no rows appear.
        view.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter.submitList(viewModel.getLicences())
    }
}
