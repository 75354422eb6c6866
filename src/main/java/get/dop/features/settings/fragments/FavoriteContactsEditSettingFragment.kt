/*
 * Runs the screen for adding or editing one favourite contact: a phone number, an optional name
 * and a ringtone. The fragment is the passive view of a presenter built in generateDependencies.
 * Clicks are forwarded to that presenter, which calls back through the EditView methods to fill
 * the inputs, set the title, show alerts, toggle deletion or leave the screen. The address book
 * and ringtone pickers are Rx chains that first obtain permissions, then start an activity for its
 * result and hand the picked values to the presenter. Their subscriptions live in a
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package get.dop.features.settings.fragments

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.tbruyelle.rxpermissions2.RxPermissions
import com.prilavel.messaging.features.commons.BaseFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.core.managers.PermissionsManager
import get.dop.features.commons.views.LabeledInput
import get.dop.features.settings.presenters.FavoriteContactsEditSettingPresenter
import get.dop.features.settings.presenters.FavoriteContactsSettingContract
import get.dop.utils.goToApplicationDetailsSetting
import get.dop.utils.PhoneUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import rx_activity_result2.RxActivityResult

import timber.log.Timber

class FavoriteContactsEditSettingFragment : BaseFragment(), FavoriteContactsSettingContract.EditView {

    companion object {
        private const val POSITION_KEY = "POSITION_KEY"
        /**
         * A given position is stored in the arguments; with none, no arguments are set and the
         * presenter later gets a null position, so newInstance(3) passes 3 while newInstance()
         * passes null.
         */
        fun newInstance(position: Int? = null): FavoriteContactsEditSettingFragment {
            val fragment = FavoriteContactsEditSettingFragment()
            if (position != null) {
                val bundle = Bundle()
                bundle.putInt(POSITION_KEY, position)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    /**
     * Every listener and view callback goes through this presenter, so generateDependencies must
     * have built it before any of them run.
     */
    private lateinit var mPresenter: FavoriteContactsSettingContract.EditPresenter
    /**
     * Found in the current layout, and again when it is created anew, so these must only be
     * touched once the view exists, from onActivityCreated onward.
     */
    private val mPhoneNumberLabeledInput: LabeledInput by viewById(R.id.settings_favorite_contacts_edit_phone_input)
    private val mRingtoneLabeledInput: LabeledInput by viewById(R.id.settings_favorite_contacts_edit_ringtone_input)
    private val mAddressBookButton: ImageView by viewById(R.id.settings_favorite_contacts_contacts_button)
    private val mDeleteButton: Button by viewById(R.id.settings_favorite_contacts_edit_delete_button)

    private lateinit var mRxPermissions: RxPermissions
    private lateinit var mPermissionsManager: PermissionsManager
    /**
     * Holds the picker subscriptions; it is created in onActivityCreated and cleared in
     * onDestroyView, so a picker result arriving after the view is gone is dropped.
     */
    private lateinit var mDisposables: CompositeDisposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.settings_favorite_contact_edit_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mDisposables = CompositeDisposable()

        // Must come before onViewCreated, since it is what assigns mPresenter.
        generateDependencies()

        mPresenter.onViewCreated()

        //set input to phone number
        mPhoneNumberLabeledInput.editText.inputType = InputType.TYPE_CLASS_PHONE

        //addressbook button
        mAddressBookButton.setOnClickListener {
            mPresenter.onAddressBookClicked()
        }

        //set input to ringtone picker
        mRingtoneLabeledInput.setOnClickListener {
            mPresenter.onRingtoneClicked()
        }

        //submit button
        view!!.findViewById<Button>(R.id.settings_favorite_contacts_edit_submit_button)
                .setOnClickListener {
                    // A non-empty typed number is first handed over as a selected contact. Submit
                    // is then called in every case, so an empty field reaches onSubmitClicked
                    // without a prior onContactSelected.
                    val phoneNumber = mPhoneNumberLabeledInput.editText.text.toString()
                    if (phoneNumber.isNotEmpty()) {
                        val contactName = PhoneUtils.getContactName(context!!, phoneNumber)
                        // When the name lookup returns the number itself, the name is passed as
                        // null; for example, typing 555 and getting "555" back gives
                        // onContactSelected("555", null).
                        mPresenter.onContactSelected(phoneNumber, if (contactName == phoneNumber) {
                            null
                        } else {
                            contactName
                        })
                    }
                    mPresenter.onSubmitClicked()
                }

        //cancel button
        view!!.findViewById<Button>(R.id.settings_favorite_contacts_edit_cancel_button)
                .setOnClickListener { mPresenter.onCancelClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the settings screen or a picker
        // activity, so the presenter can refresh the view each time.
        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels running picker chains so their doOnNext no longer reaches the presenter or the
        // context once the view is destroyed.
        mDisposables.clear()
        mPresenter.onViewDestroyed()
    }

    override fun alertNoPhoneNumber() {
        AlertDialog.Builder(context!!)
                .setTitle(R.string.settings_favorite_contacts_edit_no_phone_number_title)
                .setMessage(R.string.settings_favorite_contacts_edit_no_phone_number_message)
                .setCancelable(true)
                .setPositiveButton(R.string.settings_favorite_contacts_edit_no_phone_number_ok_button, null)
                .create().show()
    }

    override fun alertConfirmToDelete() {
        AlertDialog.Builder(context!!)
                .setTitle(R.string.settings_favorite_contacts_edit_confirm_deletion_title)
                .setMessage(R.string.settings_favorite_contacts_edit_confirm_deletion_message)
                .setCancelable(true)
                .setPositiveButton(R.string.settings_favorite_contacts_edit_confirm_deletion_ok_button) { _, _ ->
                    mPresenter.onConfirmDeletionClicked()
                }.setNegativeButton(R.string.settings_favorite_contacts_edit_confirm_deletion_cancel_button) { _, _ ->
                    Timber.v("alertConfirmToDelete - cancel clicked")
                }.create().show()
    }

    override fun goToBack() {
        // Leaves through the activity's back handling, so the result is the same as the user
        // pressing back.
        activity!!.onBackPressed()
    }

    override fun setDeletable(isDeletable: Boolean) {
        if (isDeletable) {
            mDeleteButton.visibility = View.VISIBLE
            mDeleteButton.setOnClickListener { mPresenter.onDeletionClicked() }
        } else {
            mDeleteButton.visibility = View.GONE
            // The listener is removed along with the button so a hidden button cannot still
            // trigger onDeletionClicked.
            mDeleteButton.setOnClickListener(null)
        }
    }

    override fun showContactName(name: String?) {
        // A null or empty name falls back to the generic favourite contacts title.
        if (!name.isNullOrEmpty()) {
            activity!!.title = name
        } else {
            activity!!.setTitle(R.string.settings_favorite_contacts_title)
        }
    }

    override fun showAddressBookPicker() {
        // With the permission already held, the chain starts with true. Otherwise the request
        // result decides, and filter drops false, so a denial never opens the picker and the chain
        // simply ends.
        val addressBookObservable = if (mPermissionsManager.hasContactPermission()) {
            Observable.just(true)
        } else {
            permissionsGrantedObservable(mPermissionsManager.contactsPermissions())
        }.filter { it }
        val pickerObservable = addressBookObservable.flatMap {
            // Picking from the phone data rows returns a URI for a single phone entry, so the
            // cursor below reads the display name and the number from the same row.
            val addressBookIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
            RxActivityResult.on(this).startIntent(addressBookIntent)
        }

        val observable = pickerObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // A result without data throws at uri!!; that error goes to the error callback
                    // below, which only logs it.
                    val uri = it.data().data
                    val cursor = context?.contentResolver?.query(uri!!, null, null, null, null)
                    if (cursor != null) {
                        // Only the first row is used, and a missing column yields the literal text
                        // "Column Not Found" rather than null.
                        if (cursor.count > 0 && cursor.moveToNext()) {
                            val nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                            val name = if (nameColumnIndex != -1) cursor.getString(nameColumnIndex) else "Column Not Found"
                            val phoneNumberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            val phoneNumber = if (phoneNumberColumnIndex != -1) cursor.getString(phoneNumberColumnIndex) else "Column Not Found"
                            mPresenter.onContactSelected(phoneNumber, name)
                        }
                    }
                    // Closed whether or not a row was read.
                    cursor?.close()
                }
        observable.subscribe({
            Timber.d("showAddressBookPicker: completed")
        }, {
            Timber.w("showAddressBookPicker: error: ${it.message}")
        }).addTo(mDisposables)
    }

    override fun showPhoneNumber(phoneNumber: String?) {
        // The number is left editable so the user can correct a picked or loaded value before
        // submitting.
        mPhoneNumberLabeledInput.editText.setText(phoneNumber, TextView.BufferType.EDITABLE)
    }

    override fun showRingtone(ringtone: String?) {
        // Shown with a normal, non-editable buffer, unlike the phone number above.
        mRingtoneLabeledInput.editText.setText(ringtone, TextView.BufferType.NORMAL)
    }

    override fun showRingtonePicker() {
        val soundObservable = if (mPermissionsManager.hasRingtonePermission()) {
            Observable.just(true)
        } else {
            permissionsGrantedObservable(mPermissionsManager.ringtonePermission())
        }.filter { it }
        val pickerObservable = soundObservable.flatMap {
            val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            // The mask offers both ringtone and notification sounds, and the picker's default
            // entry is the system notification sound.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE or RingtoneManager.TYPE_NOTIFICATION)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            RxActivityResult.on(this).startIntent(intent)
        }

        val observable = pickerObservable.doOnNext {
            // The picked URI comes back as an extra of the result intent, not as its data; the
            // silent entry gives none (and no ringtone), and is kept as the empty URI.
            val uri = it.data().getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            val ringtone = RingtoneManager.getRingtone(context, uri)
            // A null URI is stored as Uri.EMPTY. When no ringtone can be resolved, the title falls
            // back to the silent label instead of null.
            mPresenter.onRingtoneSelected(uri ?: Uri.EMPTY, ringtone?.getTitle(context) ?: getString(R.string.settings_favorite_contacts_edit_silent_ringtone))
        }
        observable.subscribe({
            Timber.d("showRingtonePicker: completed")
        }, {
            Timber.w("showRingtonePicker: error: ${it.message}")
        }).addTo(mDisposables)
    }

    private fun generateDependencies() {
        val dependencies = DopApplication.getInstance().dependencies
        // Arguments exist only when newInstance received a position, so null arguments mean a null
        // position for the presenter.
        val position = if (arguments != null) arguments!!.getInt(POSITION_KEY) else null
        // Tied to the host activity, which must already be attached; that holds here because this
        // runs from onActivityCreated.
        mRxPermissions = RxPermissions(activity!!)
        mPermissionsManager = dependencies.permissionsManager
        mPresenter = FavoriteContactsEditSettingPresenter(this, dependencies.userManager, dependencies.hardwareManager, position)
    }

    // Requests the permissions when a rationale may be shown, otherwise opens the application settings
    private fun permissionsGrantedObservable(permissions: Array<out String>): Observable<Boolean> {
        // Each permission is mapped to its rationale flag, and the flags are folded into one
        // Boolean on the main thread. True requests all the permissions at once and emits
        // RxPermissions' single combined grant result. False opens the application settings and
        // completes without emitting, so the callers' filter and picker flatMap never run.
        return Observable.fromIterable(permissions.toList())
                .flatMap { mRxPermissions.shouldShowRequestPermissionRationale(activity!!, it) }
                .reduce(true) { acc, next -> acc || next }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapObservable {
                    Timber.d("permissionsGrantedObservable: should request permission rationale : $it")
                    if (it) {
                        mRxPermissions.request(*permissions)
                    } else {
                        goToApplicationDetailsSetting(activity!!)
                        Observable.empty()
                    }
                }
    }

}
