/*
 * Does all of its work as side effects of construction: creating a TransformConfigurator passes
 * each listed transform object to register under its own TypeName. It then registers
 * TransformProcessor and TransformUI with ProcessorRegistry under the name "Transform".
 */
package com.alvator.data.transform

import com.alvator.data.Transform._
import com.alvator.data2.datasource.processor.ProcessorRegistry
import com.alvator.data2.datasource.processor.transform.{TransformProcessor, TransformUI}

class TransformConfigurator {
  // These calls sit in the class body, so they run again on every instantiation, in the order
  // written.
  register(BooleanTransform.TypeName, BooleanTransform)
  register(CompareTransform.TypeName, CompareTransform)
  register(DateTransform.TypeName, DateTransform)
  register(DecimalTransform.TypeName, DecimalTransform)
  register(DiscardTransform.TypeName, DiscardTransform)
  register(DiscardDuplicatesTransform.TypeName, DiscardDuplicatesTransform)
  register(DoubleTransform.TypeName, DoubleTransform)
  register(LongTransform.TypeName, LongTransform)
  register(ReduceTransform.TypeName, ReduceTransform)
  register(SecurityTransform.TypeName, SecurityTransform)
  register(SequenceTransform.TypeName, SequenceTransform)
  register(SortTransform.TypeName, SortTransform)
  register(StringTransform.TypeName, StringTransform)
  register(TimeTransform.TypeName, TimeTransform)
  register(TimestampTransform.TypeName, TimestampTransform)

  // The processor and its UI are handed over as Class objects rather than instances.
  ProcessorRegistry.register("Transform", classOf[TransformProcessor], classOf[TransformUI])
}
