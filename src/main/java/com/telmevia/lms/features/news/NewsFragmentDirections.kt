/*
 * Builds the navigation action that opens a single news item, packing the News object into the
 * argument bundle under the key "news".
 */
package com.telmevia.lms.features.news

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.News
import java.io.Serializable

class NewsFragmentDirections {
    companion object {
        fun viewNews(
            news: News
        ): NavDirections = ViewNews(
            news
        )
    }

    data class ViewNews(
        val news: News
    ) : NavDirections {
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Parcelable is checked before Serializable, so a class implementing both is stored as
            // Parcelable; if it implements neither, the failure only appears when the arguments
            // are read.
            if (Parcelable::class.java.isAssignableFrom(News::class.java))
                result.putParcelable("news", this.news as Parcelable)
            else if (Serializable::class.java.isAssignableFrom(News::class.java))
                result.putSerializable("news", this.news as Serializable)
            else
                throw UnsupportedOperationException(
                    News::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            return result
        }

        override fun getActionId(): Int = R.id.viewNews
    }
}
