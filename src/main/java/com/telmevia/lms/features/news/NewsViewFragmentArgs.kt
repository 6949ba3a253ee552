/*
 * Carries the single required news argument between navigation destinations. toBundle writes it
 * under the key "news", and fromBundle reads the same key back; each chooses Parcelable or
 * Serializable handling from the News class at run time.
 */
package com.telmevia.lms.features.news

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.telmevia.lms.models.crm.News
import java.io.Serializable

data class NewsViewFragmentArgs(
  val news: News
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a News class that implements both is stored as a Parcelable.
    if (Parcelable::class.java.isAssignableFrom(News::class.java)) {
      result.putParcelable("news", this.news as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(News::class.java)) {
      result.putSerializable("news", this.news as Serializable)
    } else {
      throw UnsupportedOperationException(News::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewsViewFragmentArgs {
      // Setting the class loader lets the bundle unmarshal the app's own News class.
      bundle.classLoader = NewsViewFragmentArgs::class.java.classLoader
      val __news : News?
      if (bundle.containsKey("news")) {
        if (Parcelable::class.java.isAssignableFrom(News::class.java) ||
            Serializable::class.java.isAssignableFrom(News::class.java)) {
          __news = bundle.get("news") as News?
        } else {
          throw UnsupportedOperationException(News::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected the same way as a missing key, with
        // IllegalArgumentException.
        if (__news == null) {
          throw IllegalArgumentException("Argument \"news\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"news\" is missing and does not have an android:defaultValue")
      }
      return NewsViewFragmentArgs(__news)
    }
  }
}
