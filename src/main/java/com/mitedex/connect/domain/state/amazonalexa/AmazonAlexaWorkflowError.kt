/*
 * Names the failures that the Error workflow status carries.
 */
package com.mitedex.connect.domain.state.amazonalexa

enum class AmazonAlexaWorkflowError {
    CouldNotLoadData,
    CouldNotConnect,
    CouldNotDisconnect,
}
