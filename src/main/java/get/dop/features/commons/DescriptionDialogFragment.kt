/*
 * Shows a dialog-style fragment whose title, description, image and button labels are resource ids
 * packed into its arguments by newInstance. onViewCreated reads those arguments back and binds
 * them to the views, so the fragment must be built through newInstance or the arguments!! reads
 * throw. Button clicks are forwarded to the hosting activity, which must implement Listener, with
 * the clicked button's own label id as the identifier.
 */
package get.dop.features.commons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.R

open class DescriptionDialogFragment : BaseFragment() {

    /**
     * Implemented by the host activity; buttonId is the string resource id of the clicked button's
     * label, so callers tell the buttons apart by label.
     */
    interface Listener {
        fun onDialogButtonClicked(buttonId: Int)
    }

    /**
     * Found on first access, which must come after onCreateView has returned a view, and again for
     * each new view.
     */
    private val mImageView: ImageView by viewById(R.id.base_description_dialog_image)

    private val mTitleTextView: TextView by viewById(R.id.base_description_dialog_title)

    private val mDescriptionTextView: TextView by viewById(R.id.base_description_dialog_description)

    private val mPositiveButtonTextView: Button by viewById(R.id.base_description_dialog_positive_button)

    private val mSecondaryButtonTextView: Button by viewById(R.id.base_description_dialog_secondary_button)

    /**
     * Inflates without attaching because the framework adds the returned view to the container
     * itself; the superclass result is not used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.base_description_dialog_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mImageView.setImageResource(R.drawable.doppix_waiting)
        mTitleTextView.setText(this.arguments!!.getInt(TITLE_KEY))
        mDescriptionTextView.setText(this.arguments!!.getInt(DESCRIPTION_KEY))
        mImageView.setImageResource(this.arguments!!.getInt(IMAGE_KEY))
        val buttonId = this.arguments!!.getInt(BUTTON_KEY)
        mPositiveButtonTextView.setText(buttonId)
        // The cast throws a ClassCastException at click time if the activity does not implement
        // Listener.
        mPositiveButtonTextView.setOnClickListener {
            (activity as DescriptionDialogFragment.Listener).onDialogButtonClicked(buttonId)
        }

        // The secondary button is only shown when a label was supplied
        val secondaryButtonId = this.arguments!!.getInt(SECONDARY_BUTTON_KEY)
        // Bundle.getInt returns 0 for a missing key, so when newInstance got null the key is
        // absent and this branch is skipped; passing 0 explicitly behaves the same.
        if (secondaryButtonId != 0) {
            mSecondaryButtonTextView.setText(secondaryButtonId)
            mSecondaryButtonTextView.setOnClickListener {
                (activity as DescriptionDialogFragment.Listener).onDialogButtonClicked(secondaryButtonId)
            }
            mSecondaryButtonTextView.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val TITLE_KEY = "TITLE_KEY"
        private const val DESCRIPTION_KEY = "DESCRIPTION_KEY"
        private const val IMAGE_KEY = "IMAGE_KEY"
        private const val BUTTON_KEY = "BUTTON_KEY"
        private const val SECONDARY_BUTTON_KEY = "SECONDARY_BUTTON_KEY"

        /**
         * imageResId has no default yet follows a defaulted parameter, so callers skipping
         * secondaryButtonResId must name it, e.g. newInstance(t, d, b, imageResId = i).
         */
        fun newInstance(titleResId: Int, descriptionResId: Int, buttonResId: Int,
                        secondaryButtonResId: Int? = null, imageResId: Int): DescriptionDialogFragment {
            val args = Bundle()
            args.putInt(TITLE_KEY, titleResId)
            args.putInt(DESCRIPTION_KEY, descriptionResId)
            args.putInt(BUTTON_KEY, buttonResId)
            args.putInt(IMAGE_KEY, imageResId)
            if (secondaryButtonResId != null) {
                args.putInt(SECONDARY_BUTTON_KEY, secondaryButtonResId)
            }
            val fragment = DescriptionDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
