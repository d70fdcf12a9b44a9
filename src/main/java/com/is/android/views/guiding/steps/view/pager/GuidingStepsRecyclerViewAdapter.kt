/*
 * Feeds the pager a list of GuidingStep items, with each item's view built by the given delegates
 * manager.
 */
package com.`is`.android.views.guiding.steps.view.pager

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.views.guiding.model.GuidingStep

class GuidingStepsRecyclerViewAdapter(delegatesManager: AdapterDelegatesManager<List<GuidingStep>>) : ListDelegationAdapter<List<GuidingStep>>(delegatesManager)
