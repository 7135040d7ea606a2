/*
 * Single-method callback choosing an int from a Response and a DNS index.
 */
package unnamed;

public interface ConfigSelector {

	int select(Response response, int dnsIndex);

}
