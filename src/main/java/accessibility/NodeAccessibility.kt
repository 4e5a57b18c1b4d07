package accessibility

import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** The node info an AccessibilityDelegateCompat hands over. */
typealias NodeInfo = AccessibilityNodeInfoCompat

/** The framework node inside the compat wrapper. */
val NodeInfo.nodeInfo: AccessibilityNodeInfo
    get() = unwrap()

/** Standard accessibility actions, by the names the input fields use. */
enum class NodeAction(val action: AccessibilityNodeInfo.AccessibilityAction) {
    LONG_CLICK(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK),
}
