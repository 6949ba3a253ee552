/*
 * Holds the static row shown for a period with no courses.
 */
package com.telmevia.lms.features.mainpage.ui.home.universities

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
