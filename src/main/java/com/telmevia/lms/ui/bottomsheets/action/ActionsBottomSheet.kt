/*
 * Presents a list of action strings in a bottom sheet and reports the tapped one to a listener.
 * When the view is created, the constructor's actions are loaded into an ActionsAdapter and the
 * sheet registers itself as that adapter's click listener. A tap forwards the string to
 * ActionsBottomSheetListener and then dismisses the sheet.
 */
package com.telmevia.lms.ui.bottomsheets.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Listener and actions come in as constructor arguments, so a system re-creation of this fragment
 * cannot restore them: the re-created sheet, made with no arguments, closes at once.
 */
class ActionsBottomSheet(
    val listener:ActionsBottomSheetListener?,
    val actions:List<String>
):BottomSheetDialogFragment(),
    OnAdapterItemClickListener<String> {

    constructor() : this(null, listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) dismiss()
    }

    /**
     * Assigned in initUI during onCreateView, so reading it before the view exists throws.
     */
    lateinit var itemsRecycler: RecyclerView
    val adapter = ActionsAdapter()

    private fun initUI(view: View) {
        itemsRecycler = view.findViewById(R.id.itemsRecycler)
        itemsRecycler.adapter = adapter
        adapter.listener = this
        adapter.items = actions
        adapter.notifyItemsChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_actions, container, false)
        initUI(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * The listener is null only in a sheet made with no arguments, and the sheet closes after
     * every tap either way.
     */
    override fun onAdapterItemClick(item: String) {
        listener?.onActionSelected(item)
        dismiss()
    }
}
