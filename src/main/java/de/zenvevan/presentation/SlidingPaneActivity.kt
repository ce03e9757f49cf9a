/*
 * Base for screens with a content frame and a right frame, swapping fragments into either through
 * one replace helper. OnDetailsSlidingListener hears about the details pane state, subclasses
 * decide in changeRightContentIfExists how details are shown, and the back stack helpers clear the
 * stack or tell whether up navigation has anywhere to go.
 */
package de.zenvevan.presentation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import de.zenvevan.R

/** A content and a details pane; on a phone both are the content frame. */
abstract class SlidingPaneActivity : BaseActivity() {

    interface OnDetailsSlidingListener {
        fun onDetailsSlidingStateChanged(isDetailsPaneOpened: Boolean)
    }

    private var onDetailsSlidingListener: OnDetailsSlidingListener? = null

    fun setupSlidingPaneLayout(slidingPaneLayoutId: Int, savedInstanceState: Bundle?) {}

    fun setOnDetailsSlidingListener(listener: OnDetailsSlidingListener) {
        onDetailsSlidingListener = listener
    }

    fun openSlidingPaneLayoutWithDelay(open: Boolean) {
        // The listener is told at once; with none set the call does nothing.
        onDetailsSlidingListener?.onDetailsSlidingStateChanged(open)
    }

    fun adaptSlidingPaneFrames(isWithoutSplitView: Boolean) {}

    fun changeScreenContent(fragment: Fragment, addToBackStack: Boolean) = replace(R.id.content_frame, fragment, addToBackStack)

    fun changeRightContent(fragment: Fragment, addToBackStack: Boolean) = replace(R.id.right_frame, fragment, addToBackStack)

    abstract fun changeRightContentIfExists(fragmentToDisplay: Fragment, addToBackStack: Boolean)

    fun removeVisibleFragments() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, right away rather than
        // later.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun isRightFragmentAvailable() = supportFragmentManager.findFragmentById(R.id.right_frame) != null

    /**
     * True while any fragment replaced with addToBackStack is still on the stack.
     */
    fun validateBackStackForUpNavigation() = supportFragmentManager.backStackEntryCount > 0

    private fun replace(frameId: Int, fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(frameId, fragment)
        // Entries get no name, so removeVisibleFragments can only clear all of them, not back to a
        // given point.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}
