package com.milania.oskit.presentation.coordinator
