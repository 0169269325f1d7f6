/*
 * An empty interface in the sample component; it declares no methods.
 */
package cn.com.do1.component.sample;

public interface SampleRemote {
}
