/*
 * Passes hideAfterTime an action that clears the bottom sheet content, records which image source
 * was picked and stores on the view model an Intent for that source, either camera capture or
 * gallery pick.
 */
package com.welvovel.features.common.views.user.userCreation

import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun createIntentForImageCoroutine(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    model: UserCreationViewModel,
    imageIntentType: UserCreationViewModel.ImageIntentType
) {
    hideAfterTime(sheetState, scope, action = {
        model.userBottomSheetContent = null
        model.imageIntentType = imageIntentType

        val temp = when (imageIntentType) {
            UserCreationViewModel.ImageIntentType.TakePhoto -> {
                // The capture intent is built only when the device reports a camera of any kind;
                // otherwise makeOrChoosePhotoIntent is set to null.
                if (model.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                } else {
                    null
                }
            }
            UserCreationViewModel.ImageIntentType.ChoosePhotoFromGallery -> {
                // The gallery branch has no feature check: ACTION_PICK on the external images URI
                // asks for an existing photo.
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
        }
        model.makeOrChoosePhotoIntent = temp
    })
}
