// Stand-in for the earbud chip vendor's MMI library (com.lorvevel.libmmi.model): data handed to MMI callbacks.
package com.lorvevel.libmmi.model

class A2dpInfo

class AntennaInfo

class FieldTrialRelatedNV
