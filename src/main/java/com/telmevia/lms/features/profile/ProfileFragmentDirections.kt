/*
 * Builds the navigation actions used from the profile screen; each factory wraps one action id in
 * ActionOnlyNavDirections, so no arguments reach the destination.
 */
package com.telmevia.lms.features.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.telmevia.lms.R

class ProfileFragmentDirections private constructor() {
    companion object {
        fun actionProfileFragmentToPointsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_profileFragment_to_pointsFragment)

        fun openProfTest(): NavDirections =
                ActionOnlyNavDirections(R.id.openProfTest)

        fun openPointsList(): NavDirections =
                ActionOnlyNavDirections(R.id.openPointsList)
    }
}
