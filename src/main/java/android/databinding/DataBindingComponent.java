package android.databinding;

/**
 * The binding component the data binding build would generate: the app's binding adapters are
 * all static, so it has no getters.
 */
public interface DataBindingComponent {
}
