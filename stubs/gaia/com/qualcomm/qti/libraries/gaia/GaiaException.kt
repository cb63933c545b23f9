// Stand-in for the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia, not served): the
// error raised when a GAIA packet cannot be built.
package com.qualcomm.qti.libraries.gaia

class GaiaException(message: String) : Exception(message)
