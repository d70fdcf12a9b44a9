package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads: it merges the application module's mapper, which
 * gathers the mappers of all library modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Only the app module's mapper is added here. The library-module mappers are reached through
    // the dependencies it collects.
    addMapper(new com.is.android.alto.DataBinderMapperImpl());
  }
}
