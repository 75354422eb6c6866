/*
 * Binds a settings row made of a label and an EditText value. When Data has an action, the field
 * is focusable and a click runs the action. Otherwise the field is not focusable and has no click
 * handler.
 */
package get.dop.features.settings.items

import android.view.View
import android.widget.EditText
import android.widget.TextView
import get.dop.R
import get.dop.features.settings.adapter.SettingsAdapter.ItemData
import get.dop.features.settings.adapter.SettingsAdapter.ViewHolder

class SettingsLabelValueItem(itemView: View): ViewHolder(itemView) {

    // ========== Views ===========

    private val mLabelTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.settings_label_value_label_text_view) }
    private val mValueEditText: EditText by lazy { itemView.findViewById<EditText>(R.id.settings_label_value_value_edit_view) }

    // ========== Bind ===========

    override fun bind(data: ItemData) {
        data as Data
        mLabelTextView.text = data.label
        // On a reused holder, this replaces whatever text the field held with the bound value.
        mValueEditText.setText(data.value, TextView.BufferType.NORMAL)
        // Both branches set focusability and the listener because holders are reused. Without the
        // else, a row with a null action would keep an earlier row's handler.
        if (data.action != null) {
            mValueEditText.isFocusable = true
            mValueEditText.setOnClickListener { data.action.invoke() }
        }
        else {
            mValueEditText.isFocusable = false
            mValueEditText.setOnClickListener(null)
        }
    }

    // ========== Data ===========

    class Data(
            val label: String,
            val value: String,
            val action: (() -> Unit)?
    ): ItemData(R.layout.settings_label_value_item)
}
