/*
 * Gson adapter that stores a model variant as just its model number string and, on reading, looks
 * that number up among every product template's variants.
 */
package com.mitedex.connect.domain.models

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.mitedex.connect.domain.models.deviceTemplates.MitedexProducts

object MitedexDeviceModelVariantSerializer : TypeAdapter<MitedexDeviceModelVariant>() {
    override fun write(out: JsonWriter?, value: MitedexDeviceModelVariant?) {
        out?.value(value?.modelNumber)
    }

    override fun read(reader: JsonReader?): MitedexDeviceModelVariant {
        val modelNumber = reader?.nextString()
        // The first match in enum order wins; with no match, including a null number, a
        // placeholder with an empty model number and zeroed fields is returned.
        return MitedexProducts.entries
            .flatMap { product ->
                product.template.modelVariants.filter { it.modelNumber == modelNumber }
            }
            .firstOrNull() ?: MitedexDeviceModelVariant(
            modelNumber = "",
            modelDescription = MitedexLocalizedName(emptyList()),
            color = MitedexColor(MitedexLocalizedName(emptyList()), 0.0f, 0.0f, 0.0f, 1.0f),
            productImage = 0
        )
    }

}
