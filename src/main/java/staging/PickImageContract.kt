package staging

import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks the user for a new JPEG document to save an image into; the input is the suggested file
 * name, the result the document's Uri, or null when the user cancels.
 */
class PickImageContract : ActivityResultContracts.CreateDocument("image/jpeg")
