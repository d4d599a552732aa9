/*
 * Gathers the serializers for one polymorphic base class and later writes them into a
 * SerializersModuleBuilder. addSubclass only records pairs in the order given. registerTo
 * registers the base serializer if present, then every recorded subclass pair, then the default
 * serializer and deserializer providers when set.
 */
package serialization.polymorphic

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModuleBuilder

internal class PolymorphicModuleBuilder<Base : Any>(
    private val baseClass: KClass<Base>,
    private val baseSerializer: KSerializer<Base>?
) {
    private val subclassSerializers = mutableListOf<Pair<KClass<out Base>, KSerializer<out Base>>>()
    private var defaultSerializerProvider: ((Base) -> KSerializer<out Base>?)? = null
    private var defaultDeserializerProvider: ((String?) -> DeserializationStrategy<out Base>?)? = null

    fun addSubclass(subclass: KClass<out Base>, serializer: KSerializer<out Base>) {
        subclassSerializers += subclass to serializer
    }

    fun registerTo(builder: SerializersModuleBuilder) {
        // A non-null base serializer is registered with the base class as its own subclass, so
        // values whose class is exactly the base can be handled.
        baseSerializer?.let {
            builder.registerPolymorphicSerializer(baseClass, baseClass, it)
        }
        // The unchecked casts only fit the builder's signature, since each pair was already typed
        // as a subclass of Base when it was added.
        subclassSerializers.forEach { (subclass, serializer) ->
            @Suppress("UNCHECKED_CAST")
            builder.registerPolymorphicSerializer(
                baseClass,
                subclass as KClass<Base>,
                serializer as KSerializer<Base>
            )
        }
        // False is passed as the overwrite flag, so a default already registered for this base
        // class is not silently replaced.
        defaultSerializerProvider?.let { provider ->
            builder.registerDefaultPolymorphicSerializer(baseClass, provider, false)
        }
        defaultDeserializerProvider?.let { provider ->
            builder.registerDefaultPolymorphicDeserializer(baseClass, provider, false)
        }
    }
}
