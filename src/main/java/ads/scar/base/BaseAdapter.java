package ads.scar.base;

import adapter.IAdapter;

/**
 * Base Ad adapter that currently is basically just an interface.
 */

public abstract class BaseAdapter implements IAdapter {

}
