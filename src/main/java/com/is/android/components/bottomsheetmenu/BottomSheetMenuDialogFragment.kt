/*
 * Full-screen dialog hosting the bottom sheet menu, driven by the activity-scoped
 * BottomSheetMenuViewModel. onCreate gets the shared view model and builds the adapter.
 * onViewCreated wires the list and the sheet behavior, which starts collapsed. onActivityCreated
 * observes the items and the requested sheet state. New items refill the adapter and request
 * expansion. The back key, taps on the root view and BottomSheetMenu.hide all collapse the sheet,
 * and reaching the collapsed state dismisses the dialog.
 */
package com.`is`.android.components.bottomsheetmenu

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.`is`.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fragment used to display the bottom sheet menu.
 * Collapsing the sheet dismisses the dialog.
 */
class BottomSheetMenuDialogFragment : DialogFragment() {

    private lateinit var adapter: BottomSheetMenuAdapter
    /**
     * Public so BottomSheetMenu.getState can read the live state. It is only set in onViewCreated,
     * and reading it earlier throws.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>

    private lateinit var viewModel: BottomSheetMenuViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope makes this the same instance that BottomSheetMenu.show fills with items.
        viewModel = ViewModelProviders.of(requireActivity()).get(BottomSheetMenuViewModel::class.java)
        adapter = BottomSheetMenuAdapter(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_menu_fragment, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(context!!, R.style.BottomSheetMenuFragmentDialog).apply {
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                // Returning true consumes every key event, so back only collapses the sheet
                // instead of closing the dialog directly.
                return@setOnKeyListener true
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping around the sheet collapses it, which in turn dismisses the dialog.
        view.findViewById<CoordinatorLayout>(R.id.root_view)?.apply { setOnClickListener { bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED } }

        view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@BottomSheetMenuDialogFragment.adapter
        }

        with(view.findViewById<MaterialCardView>(R.id.bottom_sheet_menu)) {
            bottomSheetBehavior = BottomSheetBehavior.from(this).apply {
                // Set before the callback is registered, so this starting state cannot reach the
                // dismiss in onStateChanged.
                state = BottomSheetBehavior.STATE_COLLAPSED
                setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }

                })
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.items.observe(this) {
            adapter.update(it)
            // Every new item list asks for expansion, so calling show again reopens the sheet with
            // the new contents.
            viewModel.setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
        }

        viewModel.bottomSheetBehaviorState.observe(this) {
            if (it == null || it != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = it!!
            } else {
                // Expansion is applied 150 ms later on the main thread. Other states, such as the
                // collapse requested by hide, are applied at once.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(150)
                    bottomSheetBehavior.state = it
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Stretches the dialog window to fill the screen, so the root view covers the area around
        // the sheet and catches taps there.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The LiveData lives in the activity-scoped view model, so this fragment's observers are
        // removed when its view goes away.
        viewModel.items.removeObservers(this)
        viewModel.bottomSheetBehaviorState.removeObservers(this)
    }
}
