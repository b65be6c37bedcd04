package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name (the DataBinding compiler generates
 * it for the app): it hands every layout to the app's own mapper, which in turn adds the mapper of
 * the base adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zenvaro.terence.sneaker.DataBinderMapperImpl());
    }
}
