package com.mitedex.connect.ui.devicesetup
