/*
 * Builds the navigation action that opens the points list; it carries only the R.id.openPointsList
 * action id and no arguments.
 */
package com.telmevia.lms.features.profile.points

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.telmevia.lms.R

class PointsFragmentDirections {

    companion object {
        fun openPointsList(): NavDirections {
            return ActionOnlyNavDirections(R.id.openPointsList)
        }
    }
}
