package ValleLin;

import java.util.ArrayList;

//------------------------------------------------------------------------------

/**
 * Query options.
 *
 */
public class QueryOptions
{
    //--------------------------------------------------------------------------

    /**
     * Default query options.
     */
    public static final QueryOptions DEFAULT = QueryOptions.builder()
            .enabled(false)
            .verbose(false)
            .strict(false)
            .build();

    //--------------------------------------------------------------------------

    /**
     * @return Builder.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    //--------------------------------------------------------------------------

    /**
     * Enabled flag.
     */
    private final boolean enabled;

    //--------------------------------------------------------------------------

    /**
     * Verbose flag.
     */
    private final boolean verbose;

    //--------------------------------------------------------------------------

    /**
     * Strict flag.
     */
    private final boolean strict;

    //--------------------------------------------------------------------------

    /**
     * List of names.
     */
    private final ArrayList<String> names;

    //--------------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param enabled  Enabled flag.
     * @param verbose  Verbose flag.
     * @param strict   Strict flag.
     * @param names    List of names.
     */
    private QueryOptions(final boolean enabled, final boolean verbose, final boolean strict, final ArrayList<String> names)
    {
        this.enabled = enabled;
        this.verbose = verbose;
        this.strict  = strict;
        this.names   = (names != null) ? names : new ArrayList<String>();
    }

    //--------------------------------------------------------------------------

    /**
     * @return Enabled flag.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    //--------------------------------------------------------------------------

    /**
     * @return Verbose flag.
     */
    public boolean isVerbose()
    {
        return verbose;
    }

    //--------------------------------------------------------------------------

    /**
     * @return Strict flag.
     */
    public boolean isStrict()
    {
        return strict;
    }

    //--------------------------------------------------------------------------

    /**
     * @return List of names
     */
    public ArrayList<String> getNames()
    {
        return new ArrayList<String>(names);
    }

    //--------------------------------------------------------------------------

    /**
     * Builder.
     */
    public static final class Builder
    {
        //----------------------------------------------------------------------

        /**
         * Enabled flag.
         */
        private boolean enabled = false;

        //----------------------------------------------------------------------

        /**
         * Verbose flag.
         */
        private boolean verbose = false;

        //----------------------------------------------------------------------

        /**
         * Strict flag.
         */
        private boolean strict = false;

        //----------------------------------------------------------------------

        /**
         * List of names.
         */
        private ArrayList<String> names;

        //----------------------------------------------------------------------

        /**
         * Sets enabled flag.
         *
         * @param enabled  Is enabled?
         * @return Builder.
         */
        public Builder enabled(final boolean enabled)
        {
            this.enabled = enabled;
            return this;
        }

        //----------------------------------------------------------------------

        /**
         * Sets verbose flag.
         *
         * @param verbose  Is verbose?
         * @return Builder.
         */
        public Builder verbose(final boolean verbose)
        {
            this.verbose = verbose;
            return this;
        }

        //----------------------------------------------------------------------

        /**
         * Sets strict flag; strict mode also turns on verbose.
         *
         * @param strict  Is strict?
         * @return Builder.
         */
        public Builder strict(final boolean strict)
        {
            this.strict = strict;

            if (this.strict)
            {
                this.verbose = true;
            }

            return this;
        }

        //----------------------------------------------------------------------

        /**
         * @return Query options.
         */
        public QueryOptions build()
        {
            return new QueryOptions(this.enabled, this.verbose, this.strict, this.names);
        }
    }

    //--------------------------------------------------------------------------
}
