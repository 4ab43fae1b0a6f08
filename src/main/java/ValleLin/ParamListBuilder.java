package ValleLin;

import java.sql.DatabaseMetaData;

/** Writes a procedure's parameter list as mysql.proc's param_list gives it: IN Name varchar(2000), OUT Id int ... */
public class ParamListBuilder {
    private String procedure;
    private ProcedureParameter[] parameters = new ProcedureParameter[0];

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public void setParameters(ProcedureParameter[] parameters) {
        this.parameters = parameters == null ? new ProcedureParameter[0] : parameters;
    }

    /** The list of the procedure's parameters (of any procedure when none is set), in their order. */
    public String build() {
        StringBuilder list = new StringBuilder();
        for (ProcedureParameter p : this.parameters) {
            if (this.procedure != null && p.getProcedureName() != null && !this.procedure.equalsIgnoreCase(p.getProcedureName())) {
                continue;
            }
            list.append(list.length() == 0 ? "" : ", ").append(p.getDirection() == DatabaseMetaData.procedureColumnOut ? "OUT " : p.getDirection() == DatabaseMetaData.procedureColumnInOut ? "INOUT " : "IN ")
                .append(p.getName()).append(' ').append(TypeInfo.format(p.getType(), p.getLength(), p.getPrecision(), p.getScale(), true));
        }
        return list.toString();
    }
}
