package com.`is`.android.components.bottomsheetmenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Shared by the screen that shows the menu and the menu dialog (both scoped to the activity): the
 * rows to show and the state the sheet is asked to take.
 */
class BottomSheetMenuViewModel : ViewModel() {

    private val _items = MutableLiveData<List<BottomSheetMenuItem>>()
    private val _bottomSheetBehaviorState = MutableLiveData<Int>()

    val items: LiveData<List<BottomSheetMenuItem>>
        get() = _items

    val bottomSheetBehaviorState: LiveData<Int>
        get() = _bottomSheetBehaviorState

    /**
     * Replaces the whole list. LiveData setValue must be called on the main thread.
     */
    fun setItems(items: List<BottomSheetMenuItem>) {
        _items.value = items
    }

    /**
     * Observers get every value set, even one equal to the current state.
     */
    fun setBottomSheetBehaviorState(state: Int) {
        _bottomSheetBehaviorState.value = state
    }

    /**
     * Runs the row's action and closes the menu (collapsing dismisses the dialog).
     */
    fun onItemClicked(item: BottomSheetMenuItem) {
        // The action runs before the collapse is asked for, so it fires while the menu is still
        // shown.
        item.action()
        setBottomSheetBehaviorState(BottomSheetBehavior.STATE_COLLAPSED)
    }
}
