package com.ncapdevi.fragnav.fragnavcontroller

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ncapdevi.fragnav.tabhistory.CurrentTabStrategy
import com.ncapdevi.fragnav.tabhistory.NavigationStrategy
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import com.ncapdevi.fragnav.tabhistory.UnlimitedTabHistoryStrategy
import java.util.Stack

/**
 * Keeps one stack of fragments per tab in the container [containerId]: each tab starts with its
 * root fragment, fragments are pushed, popped and replaced on the current tab's stack, and
 * switching tab shows the top of the other tab's stack. Hidden fragments are detached (their
 * instance and state are kept). Set the properties, then call [initialize].
 */
class FragNavController(private val fragmentManager: FragmentManager, @IdRes private val containerId: Int) {

    /** The tabs: the bottom bar item of each tab (if any) and its root fragment. */
    var rootFragments: List<Pair<MenuItem?, Fragment>>? = null

    /** Bottom bar kept in step with the current tab, when the tabs are bottom bar items. */
    var bottomNavigationView: BottomNavigationView? = null

    var navigationStrategy: NavigationStrategy = CurrentTabStrategy()

    /** Position in each tab's stack of the fragment treated as its base: pops stop there. */
    var baseFragmentPosition: Int = 0

    var defaultTransactionOptions: FragNavTransactionOptions? = null

    private var singleHistoryStack = false

    private val fragmentStacks = mutableListOf<Stack<Fragment>>()
    /** Tabs in the order they were shown, the current one last. */
    private val tabHistory = mutableListOf<Int>()
    private var tagCount = 0
    private var executingTransactions = false

    var currentStackIndex: Int = 0
        private set

    /**
     * The fragment at the top of the current tab, i.e. the one shown.
     */
    val currentFrag: Fragment?
        get() = fragmentStacks.getOrNull(currentStackIndex)?.lastOrNull()

    val currentStack: List<Fragment>?
        get() = fragmentStacks.getOrNull(currentStackIndex)?.toList()

    val isRootFragment: Boolean
        get() = (fragmentStacks.getOrNull(currentStackIndex)?.size ?: 0) <= baseFragmentPosition + 1

    /**
     * With true, going back from a tab's root returns directly to the tab shown before it, as if
     * all the tabs were one history stack; the strategy's switch controller is not asked.
     */
    fun setSingleHistoryStack(singleHistoryStack: Boolean) {
        this.singleHistoryStack = singleHistoryStack
    }

    /**
     * Builds the tab stacks and shows tab [index], or restores the stacks, the current tab and the
     * history saved by [onSaveInstanceState]. Returns true when the state was restored.
     */
    fun initialize(index: Int, savedInstanceState: Bundle?): Boolean {
        val roots = rootFragments ?: throw IllegalStateException("Set the root fragments before initialize")
        if (savedInstanceState != null && restore(roots, savedInstanceState)) {
            return true
        }
        fragmentStacks.clear()
        roots.forEach { fragmentStacks.add(Stack<Fragment>().apply { add(it.second) }) }
        tabHistory.clear()
        currentStackIndex = index.coerceIn(0, (roots.size - 1).coerceAtLeast(0))
        tabHistory.add(currentStackIndex)
        if (roots.isNotEmpty()) {
            val transaction = fragmentManager.beginTransaction()
            removeAllFragmentsFromContainer(transaction)
            transaction.add(containerId, roots[currentStackIndex].second, generateTag(roots[currentStackIndex].second))
            commit(transaction)
            updateBottomBar()
        }
        return false
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CURRENT_TAB, currentStackIndex)
        outState.putInt(KEY_TAG_COUNT, tagCount)
        outState.putIntegerArrayList(KEY_TAB_HISTORY, ArrayList(tabHistory))
        outState.putInt(KEY_STACK_COUNT, fragmentStacks.size)
        fragmentStacks.forEachIndexed { i, stack ->
            outState.putStringArrayList(KEY_STACK + i, ArrayList(stack.mapNotNull { it.tag }))
        }
    }

    /**
     * Shows the top of tab [index]'s stack, the current tab's top being detached.
     */
    @JvmOverloads
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (index !in fragmentStacks.indices) {
            throw IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, index : $index")
        }
        if (index != currentStackIndex) {
            val transaction = createTransaction(transactionOptions, false)
            detachShown(transaction)
            currentStackIndex = index
            showTop(transaction)
            commit(transaction)
        }
        recordTab(index)
        updateBottomBar()
    }

    /**
     * Puts [fragment] on top of the current tab's stack and shows it.
     */
    @JvmOverloads
    fun pushFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        val stack = fragmentStacks.getOrNull(currentStackIndex) ?: return
        val transaction = createTransaction(transactionOptions, false)
        if (transactionOptions?.action != FragNavTransactionOptions.Action.ADD) {
            detachShown(transaction)
        }
        transaction.add(containerId, fragment, generateTag(fragment))
        // On the stack before the commit runs its onCreate, which may pop it.
        stack.push(fragment)
        commit(transaction)
    }

    /**
     * Pops the top fragment of the current tab; see [popFragments].
     */
    @JvmOverloads
    fun popFragment(transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions): Boolean =
            popFragments(1, transactionOptions)

    /**
     * Pops [popDepth] fragments of the current tab (never its base fragment). At the base, going
     * back follows the [navigationStrategy]: the tab shown before is switched to and true is
     * returned; when there is none, UnsupportedOperationException is thrown.
     */
    @JvmOverloads
    @Throws(UnsupportedOperationException::class)
    fun popFragments(popDepth: Int, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions): Boolean {
        if (popDepth < 1) {
            throw UnsupportedOperationException("popFragments needs a depth greater than 0")
        }
        if (!isRootFragment) {
            popFromCurrentStack(popDepth, transactionOptions)
            return true
        }
        val switchController = when (val strategy = navigationStrategy) {
            is UniqueTabHistoryStrategy -> strategy.fragNavSwitchController
            is UnlimitedTabHistoryStrategy -> strategy.fragNavSwitchController
            is CurrentTabStrategy -> null
        } ?: throw UnsupportedOperationException("The root fragment of the current tab can not be popped")
        if (tabHistory.size < 2) {
            throw UnsupportedOperationException("No tab to go back to from the root fragment")
        }
        tabHistory.removeAt(tabHistory.size - 1)
        val previousTab = tabHistory.removeAt(tabHistory.size - 1)
        if (!singleHistoryStack) {
            switchController.switchTab(previousTab, transactionOptions)
        }
        // The host may not switch (e.g. no bottom bar): the switch is then made here.
        if (currentStackIndex != previousTab || tabHistory.lastOrNull() != previousTab) {
            switchTab(previousTab, transactionOptions)
        }
        return true
    }

    /**
     * Pops the current tab's stack down to its base fragment.
     */
    @JvmOverloads
    fun clearStack(transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        val size = fragmentStacks.getOrNull(currentStackIndex)?.size ?: return
        val depth = size - (baseFragmentPosition + 1)
        if (depth > 0) {
            popFromCurrentStack(depth, transactionOptions)
        }
    }

    /**
     * Puts [fragment] in the place of the current tab's top fragment.
     */
    @JvmOverloads
    fun replaceFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        val stack = fragmentStacks.getOrNull(currentStackIndex) ?: return
        val transaction = createTransaction(transactionOptions, false)
        if (stack.isNotEmpty()) {
            transaction.remove(stack.pop())
        }
        transaction.add(containerId, fragment, generateTag(fragment))
        stack.push(fragment)
        commit(transaction)
    }

    /**
     * How many fragments are above the nearest fragment of [fragmentClass] in the current tab's
     * stack (0 when it is the one shown), or -1 when the stack holds none.
     */
    fun findFragmentDepth(fragmentClass: Class<*>): Int {
        val stack = fragmentStacks.getOrNull(currentStackIndex) ?: return -1
        val index = stack.indexOfLast { it.javaClass == fragmentClass }
        return if (index < 0) -1 else stack.size - 1 - index
    }

    private fun popFromCurrentStack(popDepth: Int, transactionOptions: FragNavTransactionOptions?) {
        val stack = fragmentStacks[currentStackIndex]
        val count = popDepth.coerceAtMost(stack.size - (baseFragmentPosition + 1))
        if (count <= 0) return
        val transaction = createTransaction(transactionOptions, true)
        repeat(count) { transaction.remove(stack.pop()) }
        showTop(transaction)
        commit(transaction)
    }

    /**
     * Attaches (or adds, if the fragment manager does not hold it) the current tab's top fragment.
     */
    private fun showTop(transaction: FragmentTransaction) {
        val fragment = currentFrag ?: return
        when {
            fragment.isDetached -> transaction.attach(fragment)
            fragment.isAdded -> Unit
            else -> {
                val existing = fragment.tag?.let { fragmentManager.findFragmentByTag(it) }
                if (existing == null) {
                    transaction.add(containerId, fragment, generateTag(fragment))
                } else if (existing.isDetached) {
                    transaction.attach(existing)
                }
            }
        }
    }

    /**
     * Detaches the fragments of the current tab still on screen: its top, and those left below
     * fragments pushed with [FragNavTransactionOptions.Action.ADD].
     */
    private fun detachShown(transaction: FragmentTransaction) {
        fragmentStacks.getOrNull(currentStackIndex)
                ?.filter { it.isAdded && !it.isDetached }
                ?.forEach { transaction.detach(it) }
    }

    private fun recordTab(index: Int) {
        if (navigationStrategy is UniqueTabHistoryStrategy || singleHistoryStack) {
            tabHistory.remove(index)
            tabHistory.add(index)
        } else if (tabHistory.lastOrNull() != index) {
            tabHistory.add(index)
        }
    }

    /**
     * Checks the bottom bar item of the current tab without notifying the bar's listener.
     */
    private fun updateBottomBar() {
        val itemId = rootFragments?.getOrNull(currentStackIndex)?.first?.itemId ?: return
        bottomNavigationView?.menu?.findItem(itemId)?.let { if (!it.isChecked) it.isChecked = true }
    }

    private fun restore(roots: List<Pair<MenuItem?, Fragment>>, savedInstanceState: Bundle): Boolean {
        val stackCount = savedInstanceState.getInt(KEY_STACK_COUNT, -1)
        if (stackCount != roots.size) return false
        tagCount = savedInstanceState.getInt(KEY_TAG_COUNT, 0)
        fragmentStacks.clear()
        for (i in 0 until stackCount) {
            val stack = Stack<Fragment>()
            savedInstanceState.getStringArrayList(KEY_STACK + i)?.forEach { tag ->
                tag?.let { fragmentManager.findFragmentByTag(it) }?.let { stack.add(it) }
            }
            // A tab whose fragments were not kept starts again from its root.
            if (stack.isEmpty()) stack.add(roots[i].second)
            fragmentStacks.add(stack)
        }
        currentStackIndex = savedInstanceState.getInt(KEY_CURRENT_TAB, 0).coerceIn(0, stackCount - 1)
        tabHistory.clear()
        savedInstanceState.getIntegerArrayList(KEY_TAB_HISTORY)?.let { tabHistory.addAll(it) }
        if (tabHistory.lastOrNull() != currentStackIndex) recordTab(currentStackIndex)
        val transaction = fragmentManager.beginTransaction()
        showTop(transaction)
        commit(transaction)
        updateBottomBar()
        return true
    }

    private fun removeAllFragmentsFromContainer(transaction: FragmentTransaction) {
        fragmentManager.fragments
                .filter { it.id == containerId }
                .forEach { transaction.remove(it) }
    }

    private fun createTransaction(transactionOptions: FragNavTransactionOptions?, isPopping: Boolean): FragmentTransaction {
        val transaction = fragmentManager.beginTransaction()
        transactionOptions?.let {
            if (isPopping) {
                transaction.setCustomAnimations(it.popEnterAnimation, it.popExitAnimation)
            } else {
                transaction.setCustomAnimations(it.enterAnimation, it.exitAnimation, it.popEnterAnimation, it.popExitAnimation)
            }
        }
        return transaction
    }

    /**
     * Commits and runs the transaction at once, so the stacks and the fragment manager agree; a
     * transaction made while another is running is left to run after it.
     */
    private fun commit(transaction: FragmentTransaction) {
        transaction.commit()
        if (!executingTransactions) {
            executingTransactions = true
            try {
                fragmentManager.executePendingTransactions()
            } finally {
                executingTransactions = false
            }
        }
    }

    private fun generateTag(fragment: Fragment): String = fragment.javaClass.name + ++tagCount

    companion object {
        private const val PREFIX = "com.ncapdevi.fragnav.FragNavController:"
        private const val KEY_CURRENT_TAB = PREFIX + "current_tab"
        private const val KEY_TAG_COUNT = PREFIX + "tag_count"
        private const val KEY_TAB_HISTORY = PREFIX + "tab_history"
        private const val KEY_STACK_COUNT = PREFIX + "stack_count"
        private const val KEY_STACK = PREFIX + "stack_"
    }
}
